/*
 * Checks under Robolectric that a PDF written to the app's files directory gets a content URI from
 * NimsCertificateFileProvider and can be read back through the content resolver. The provider is
 * created before getUriForFile because FileProvider looks up the provider registered for the
 * authority to find which directories it may serve.
 */
package pk.gov.elsatix.nims.certificate.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NimsCertificateFileProviderTest {

    @Test
    public void savedCertificateGetsContentUriThatServesItsBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String authority = "pk.gov.elsatix.nims.certificate.fileprovider";
        // Registering the provider under the authority is what lets both getUriForFile and the
        // later openInputStream resolve it.
        Robolectric.buildContentProvider(NimsCertificateFileProvider.class).create();
        File file = new File(context.getFilesDir(), "TID1_certificate.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes("US-ASCII"));
        }
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        assertEquals("content", uri.getScheme());
        assertEquals(authority, uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Reading back the same eight bytes shows the URI leads to this file's contents, not
            // only that a URI was built.
            assertEquals("%PDF-1.4", new String(in.readAllBytes(), "US-ASCII"));
        }
    }
}
