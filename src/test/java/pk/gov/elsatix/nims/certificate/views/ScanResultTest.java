/*
 * Delivers scanner results straight to onActivityResult of two screens, with request code 100 and
 * RESULT_OK, and checks what each does with the DATA text and FORMAT number. The selection screen
 * opens only links under its certificateInfoUrl; the identity screen fills its CNIC field, taking
 * the number from inside a multi-field code or from a code holding it alone.
 */
package pk.gov.elsatix.nims.certificate.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pk.gov.elsatix.nims.certificate.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the screens do with a scanner result (DATA, FORMAT). */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    /**
     * Builds a result intent carrying the scanned text and its format code.
     */
    private static Intent result(String data, int format) {
        return new Intent().putExtra("DATA", data).putExtra("FORMAT", format);
    }

    @Test
    public void selectionScreenOpensOnlyScannedCertificateLinks() {
        DownloadGenerateCertificateSelectionActivity screen = Robolectric.buildActivity(DownloadGenerateCertificateSelectionActivity.class).setup().get();
        String link = screen.certificateInfoUrl + "?id=PK-C19-000001";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for ACTION_VIEW on this exact link, so the VIEW intent the screen
        // sends has an activity to resolve to.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);

        // A link to any other host opens nothing.
        screen.onActivityResult(100, Activity.RESULT_OK, result("https://elsewhere.example/x", 256));
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onActivityResult(100, Activity.RESULT_OK, result(link, 256));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link is opened unchanged, query included.
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void scannedIdentityCardFillsCnicByFormat() {
        VerifyIdentityActivity screen = Robolectric.buildActivity(VerifyIdentityActivity.class).setup().get();
        EditText cnic = screen.findViewById(R.id.editTextCnic);
        // The card's PDF417 code carries the dashed number among other fields.
        screen.onActivityResult(100, Activity.RESULT_OK, result("AHMED KHAN|35202-1234567-1|1985", 2048));
        // The dashes are removed, leaving the 13 digits.
        assertEquals("3520212345671", cnic.getText().toString());
        // Other codes carry the number alone.
        screen.onActivityResult(100, Activity.RESULT_OK, result(" 4210198765432 ", 1));
        // The surrounding spaces are trimmed, replacing the earlier number.
        assertEquals("4210198765432", cnic.getText().toString());
    }
}
