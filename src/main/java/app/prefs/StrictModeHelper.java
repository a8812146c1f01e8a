package app.prefs;

import android.os.StrictMode;

import java.util.concurrent.Callable;

/**
 * Runs small disk reads (opening and reading SharedPreferences) that may happen on the main thread.
 */
public final class StrictModeHelper {

    /**
     * Calls the callable with StrictMode's thread policy relaxed, then restores the caller's policy.
     */
    public static <T> T callAllowingDiskReads(Callable callable) throws Exception {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            return (T) callable.call();
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }
}
