package app.flags;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import app.prefs.FlagsPreferences;
import app.prefs.PreferenceValueCallable;
import app.prefs.StrictModeHelper;

/**
 * The flag service: values come from the "google_sdk_flags" preferences once init has been given
 * a context; until then, or when a value cannot be read, each getter returns its default.
 */
public class FlagServiceImpl extends FlagServiceStub implements FlagService {
    private boolean initialized;
    private SharedPreferences preferences;

    public FlagServiceImpl() {
        super("com.google.android.gms.flags.IFlagProvider");
    }

    @Override
    public void init(IObjectWrapper context) {
        if (initialized) return;
        try {
            preferences = FlagsPreferences.getPreferences((Context) ObjectWrapper.unwrap(context));
            initialized = true;
        } catch (Exception e) {
            // not initialized: every getter returns its default
        }
    }

    @Override
    public boolean getBooleanFlagValue(String name, boolean defaultValue, int source) {
        return (Boolean) read(name, defaultValue, 0);
    }

    @Override
    public int getIntFlagValue(String name, int defaultValue, int source) {
        return (Integer) read(name, defaultValue, 1);
    }

    @Override
    public long getLongFlagValue(String name, long defaultValue, int source) {
        return (Long) read(name, defaultValue, 2);
    }

    @Override
    public String getStringFlagValue(String name, String defaultValue, int source) {
        return (String) read(name, defaultValue, 3);
    }

    // type as in PreferenceValueCallable: 0 boolean, 1 int, 2 long, 3 string
    private Object read(String name, Object defaultValue, int type) {
        if (!initialized) return defaultValue;
        try {
            return StrictModeHelper.callAllowingDiskReads(new PreferenceValueCallable(preferences, name, defaultValue, type));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
