/*
 * A Callable that reads one typed value from SharedPreferences, choosing the getter by an int type
 * code. Wrapping the read as a Callable lets a helper run it. The default value's runtime type
 * must match the code, or its cast throws ClassCastException.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class PreferenceValueCallable implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Object defaultValue;
    public final int type;

    // type: 0 boolean, 1 int, 2 long, anything else string
    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                return this.preferences.getBoolean(this.key, ((Boolean) this.defaultValue).booleanValue());
            case 1:
                return this.preferences.getInt(this.key, ((Integer) (this.defaultValue)).intValue());
            case 2:
                return this.preferences.getLong(this.key, ((Long) (this.defaultValue)).longValue());
        }

        // Any code other than 0 to 2, such as 3 or -1, falls through to getString, so defaultValue
        // must then be a String or null.
        return this.preferences.getString(this.key, ((String) this.defaultValue));
    }

    public PreferenceValueCallable(SharedPreferences preferences, String key, Object defaultValue, int type) {

        this.type = type;
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;

    }


}
