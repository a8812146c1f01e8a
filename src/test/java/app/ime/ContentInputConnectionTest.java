/*
 * Checks that ContentInputConnection turns content committed by an input method into a ContentInfo
 * delivered to the EditText's receive-content listener. The test registers a listener for image
 * types and wraps a BaseInputConnection. It then commits an image URI with the read-permission
 * flag and inspects the single payload the listener captured.
 */
package app.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentInputConnectionTest {

    @Test
    public void committedContentReachesTheViewsReceiveContentListener() {
        EditText view = new EditText(RuntimeEnvironment.getApplication());
        List<ContentInfo> received = new ArrayList<>();
        // Returning null tells the view that the listener consumed the whole payload, so the view
        // does no default handling of its own.
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        ContentInputConnection connection = new ContentInputConnection(
                new BaseInputConnection(view, true), false, new ActionHandler(view, 0));
        Uri uri = Uri.parse("content://test/image.png");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("image", new String[]{"image/png"}));

        // the read-permission flag; the info then travels in the extras
        assertTrue(connection.commitContent(info, InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null));
        assertEquals(1, received.size());
        // The URI arrives as the first clip item, and the source marks it as coming from an input
        // method.
        assertEquals(uri, received.get(0).getClip().getItemAt(0).getUri());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, received.get(0).getSource());
        // This checks only that some Parcelable is stored under that extras key, not what its
        // fields hold.
        assertNotNull(received.get(0).getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }
}
