/*
 * A Callable that opens a fixed, app-private SharedPreferences file from the stored context. This
 * lets a wrapper such as FlagsPreferences run the open inside its disk-read allowance.
 */
package app.prefs;

import android.content.Context;

import java.util.concurrent.Callable;

public final class FlagsPreferencesOpener implements Callable {
    public final Context context;

    @Override
    public final Object call() {
        // Only this app can read the file.
        return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
    }

    public FlagsPreferencesOpener(Context context) {

        this.context = context;
    }


}
