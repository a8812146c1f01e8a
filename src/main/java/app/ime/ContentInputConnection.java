/*
 * Wraps an InputConnection so that content committed by the keyboard goes first to an
 * ActionHandler; only content the handler rejects reaches the wrapped connection.
 */
package app.ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public class ContentInputConnection extends InputConnectionWrapper {
    /**
     * Must be an ActionHandler, since commitContent casts it.
     */
    public final CommitListener listener;

    public ContentInputConnection(InputConnection inputConnection, boolean mutable, CommitListener commitListener) {
        super(inputConnection, mutable);
        this.listener = commitListener;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        InputContent inputContent = null;
        // An InputContent is built only for non-null info on API 25 and above; otherwise null is
        // passed to the handler.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            inputContent = new InputContent(new InputContent.Info(inputContentInfo));
        }
        if (((ActionHandler) listener).onCommitContent(inputContent, flags, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
