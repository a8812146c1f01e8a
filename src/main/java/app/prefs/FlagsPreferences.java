/*
 * Opens one SharedPreferences file on first use and caches it in a static field. The opening step
 * runs through StrictModeHelper.callAllowingDiskReads, so later calls return the cached instance
 * without touching disk.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class FlagsPreferences {
    public static SharedPreferences preferences = null;

    public static SharedPreferences getPreferences(Context context) throws Exception {
        // Holding the lock across both the null check and the assignment stops two concurrent
        // first callers from each opening the file.
        synchronized (SharedPreferences.class) {
            if (preferences == null) {
                preferences = StrictModeHelper.callAllowingDiskReads(new FlagsPreferencesOpener(context));
            }

            return preferences;
        }
    }


}
