package app.prefs;

import android.content.Context;

import java.util.concurrent.Callable;

public final class FlagsPreferencesOpener implements Callable {
    public final Context context;

    @Override
    public final Object call() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return this.context.getSharedPreferences("google_sdk_flags", 0);
    }

    public FlagsPreferencesOpener(Context context) {

        this.context = context;
    }


}
