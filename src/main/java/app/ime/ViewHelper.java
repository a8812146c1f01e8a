package app.ime;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewHelper {

    /**
     * Offers the content to the view's receive-content listener (View.performReceiveContent, API
     * 31+) and returns what was not consumed, or null when all of it was. Below API 31 the platform
     * has no such path, so nothing is consumed and the payload comes back as it is.
     */
    public static ReceivedContent performReceiveContent(View view, ReceivedContent payload) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return payload;
        }
        ContentInfo remaining = view.performReceiveContent(payload.toContentInfo());
        return remaining == null ? null : ReceivedContent.of(remaining);
    }
}
