/*
 * Helpers shared by the screen tests, built around waitFor. It alternates advancing the main
 * looper's clock with real sleeps, so background threads and their posts back to the main thread
 * both make progress, and it fails if the condition never holds. started, next and row use it to
 * wait for an activity launch or a list row. open builds an activity through its full setup. post
 * sends a body straight to the test server on port 8089.
 */
package pk.gov.elsatix.nims.certificate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do as a user would: open screens, tap, type, wait for answers. */
public final class Screens {
    /** Lets the main looper (and the time it waits for) run until requests and tasks post back. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked once before the loop, so an already-true condition costs no idle and no sleep.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 2000 && !ok; i++) {
            // Also advances the looper clock by 10 ms so that delayed posts fire; the sleep then
            // gives background threads real time.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        // After 2000 rounds, about 20 seconds of real time, a condition that is still false fails
        // the test.
        assertTrue(ok);
    }

    public static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment keeps it; a
        // second call would see the next launch or null.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        return open(screen, started(from, screen));
    }

    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown since the last reset.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The two 1s are the touch's x and y; the last 0 means no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing past both timeouts plus 100 ms lets the view's pending long-press check fire
        // before the finger lifts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the ACTION_UP posted, such as click handling, before returning.
        ShadowLooper.idleMainLooper();
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        // A row has a view holder only once the RecyclerView has laid it out, which may take
        // several looper passes.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static String post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request; HttpURLConnection throws IOException here
        // for error statuses.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
