/*
 * Tests ScannerActivity by feeding synthetic preview frames to Robolectric's shadow camera. Setup
 * registers a camera, runs the activity to resume and waits for its background start on
 * AsyncTask's serial executor. It then fires the fake surface's callbacks so the camera source
 * starts, and keeps its camera. Each test feeds a frame, clicks a toggle or runs the activity
 * down. Teardown restores the Play services status and stops the camera source.
 */
package pk.gov.elsatix.nims.certificate.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Preview frames of Robolectric's camera go through the detector to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerActivityTest.PlayServices.class)
public class ScannerActivityTest {

    /** The host's Google Play services: present (SUCCESS) unless a test says otherwise. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class PlayServices {
        /**
         * Static so a test can change it before building an activity; stopScanner resets it so a
         * changed value does not carry into later tests.
         */
        static int status = ConnectionResult.SUCCESS;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return status;
        }
    }

    private ActivityController<ScannerActivity> screen;
    private ScannerActivity activity;
    private Camera camera;

    /** Waits until the start that onResume requested in the background has run. */
    private static void afterResume() throws Exception {
        // A no-op task queued behind whatever onResume submitted. The serial executor runs tasks
        // one at a time in order, so once this task completes, the earlier start has finished.
        FutureTask<Void> afterResume = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterResume);
        // Throws TimeoutException if the queue has not drained within 10 seconds.
        afterResume.get(10, TimeUnit.SECONDS);
    }

    @Before
    public void startScanner() throws Exception {
        // Registers camera 0 with default info so the shadow has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        screen = Robolectric.buildActivity(ScannerActivity.class).setup();
        activity = screen.get();
        // onResume requests the start in the background; then the host's preview surface comes up.
        afterResume();
        SurfaceView surface = activity.preview.surfaceView;
        // The fake holder does not announce surface creation itself, so each registered callback
        // is invoked by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Kept so tests drive and inspect the same camera the activity uses.
        camera = activity.cameraSource.camera;
    }

    @After
    public void stopScanner() {
        // Done before the null check, so the reset happens in every case.
        PlayServices.status = ConnectionResult.SUCCESS;
        // Guards against the activity no longer holding a camera source after a test.
        if (activity.cameraSource != null) {
            activity.cameraSource.stop();
        }
    }

    /** A preview frame (NV21, white) with the QR code of text at its middle, or none. */
    private void feedFrame(String text) throws Exception {
        Camera.Size size = activity.cameraSource.previewSize;
        // NV21 stores a full-size luminance plane followed by an interleaved chroma plane a
        // quarter its size in each of two channels, hence width times height times 3/2 bytes. For
        // a 640 by 480 preview that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 255 in the luminance plane is white; the code below overwrites only that plane.
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // A 300 by 300 pixel image, so the preview must be at least that large in each
            // dimension for the index below to stay inside the frame.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    // Writes dark (0) or light (255) luminance pixels, offset to centre the code.
                    // For a 640 by 480 preview, the code starts at column 170 and row 90.
                    frame[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        // Hands the array to the preview callback the camera source registered, as a real camera
        // would.
        shadowOf(camera).invokePreviewCallback(frame);
        // The frame is processed when its buffer is back with the camera.
        for (int n = 0; n < 2000 && !shadowOf(camera).getAddedCallbackBuffers().contains(frame); n++) {
            Thread.sleep(10);
        }
        // Fails after about 20 seconds if the buffer never came back.
        assertTrue(shadowOf(camera).getAddedCallbackBuffers().contains(frame));
    }

    @Test
    public void qrCodeFrameReturnsDataAndFormat() throws Exception {
        feedFrame("http://127.0.0.1:8080/certificate-info?id=42");

        // A decoded code sets RESULT_OK and finishes the activity, with the text and a format code
        // as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("http://127.0.0.1:8080/certificate-info?id=42", result.getStringExtra("DATA"));
        assertEquals(256, result.getIntExtra("FORMAT", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameWithoutCodeReturnsNothing() throws Exception {
        // A blank frame still comes back to the camera, but sets no result and leaves the activity
        // running.
        feedFrame(null);

        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void soundAndTorchTogglesStoreSoundAndSetFlashMode() {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        activity.soundButton.performClick();
        // Each click flips the stored SOUND value between the strings "1" and "0".
        assertEquals("1", prefs.getString("SOUND", null));
        activity.soundButton.performClick();
        assertEquals("0", prefs.getString("SOUND", null));

        // Declares off and torch as supported before the flash button is used.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        activity.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void leavingTheScannerReleasesTheCamera() {
        // Running the controller through pause, stop and destroy must release the camera.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void missingPlayServicesShowTheirDialog() throws Exception {
        // The shadowed availability check now fails for the activity built next.
        PlayServices.status = ConnectionResult.SERVICE_MISSING;
        Robolectric.buildActivity(ScannerActivity.class).setup();
        afterResume();
        // Lets work that the background start posted back reach the main thread before the dialog
        // is looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
