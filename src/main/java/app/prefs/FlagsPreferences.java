package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class FlagsPreferences {
    public static SharedPreferences preferences = null;

    /**
     * Opens the file only once and shares it. The null check and the assignment sit inside one
     * lock, so concurrent callers get a single instance.
     */
    public static SharedPreferences getPreferences(Context context) throws Exception {
        Class lock = SharedPreferences.class;
        synchronized (lock) {
            if (preferences == null) {
                Callable callable = new FlagsPreferencesOpener(context);
                SharedPreferences prefs = StrictModeHelper.callAllowingDiskReads(callable);
                preferences = prefs;
            }

            SharedPreferences pref = (SharedPreferences) preferences;


            return pref;
        }
    }


}
