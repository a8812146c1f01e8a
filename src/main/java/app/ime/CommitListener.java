package app.ime;

import android.os.Bundle;

/**
 * Receives content that an input method commits through a ContentInputConnection.
 */
public interface CommitListener {
    /**
     * Returns true when the content was consumed; inputContent is null below API 25.
     */
    boolean onCommitContent(InputContent inputContent, int flags, Bundle bundle);
}
