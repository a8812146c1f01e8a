/*
 * Wraps one Android Context in a final field that only the constructor sets.
 */
package contextholder;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public class ContextHolder {
    public final Context context;
    /**
     * @param context not null
     */
    public ContextHolder(@RecentlyNonNull Context context) {
        this.context = context;
    }
}
