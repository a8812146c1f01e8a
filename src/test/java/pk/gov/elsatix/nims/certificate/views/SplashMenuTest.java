/*
 * Checks the splash screen's timing and the menu's two options under Robolectric. The splash shows
 * a version label and opens MenuActivity only after 2000 ms of main-looper time, then finishes.
 * Each menu option stores its number in ServerConfig; the first opens the Covid-19 selection
 * screen, and the second, with no active network, shows the connection error alert and starts
 * nothing.
 */
package pk.gov.elsatix.nims.certificate.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import config.ServerConfig;
import pk.gov.elsatix.nims.certificate.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashMenuTest {

    @Test
    public void splashShowsVersionThenOpensMenuAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("version 1.7", ((TextView) splash.findViewById(R.id.textViewVersion)).getText().toString());
        // Advancing 1900 ms then 100 ms brackets the delay: nothing has started at 1900 ms, and
        // MenuActivity starts at exactly 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void covidOptionStoresOptionZeroAndOpensSelection() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.constraintLayoutDownloadCertificate).performClick();
        // The Covid-19 option stores 0 as the chosen option.
        assertEquals(0, ServerConfig.getInstance(menu).getMenuSelectionOption());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(DownloadGenerateCertificateSelectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherVaccinesOfflineStoresOptionOneAndShowsConnectionAlert() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the menu is built makes the screen see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.constraintLayoutGenerateCertificate).performClick();
        // The option is stored even though the connection check then stops the move to the next
        // screen.
        assertEquals(1, ServerConfig.getInstance(menu).getMenuSelectionOption());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.connection_error_message), shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
