/*
 * Hosts a SurfaceView for the camera preview and starts the CameraSource only once the caller has
 * set startRequested and the surface callbacks have set surfaceAvailable. Whichever of the two
 * happens last leads to startIfReady, which also reports the on-screen preview size to the
 * overlay.
 */
package pk.gov.elsatix.nims.certificate.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera preview on a surface; the camera source starts once a start is requested and
 * the surface is available.
 */
public class CameraSourcePreview extends ViewGroup {
    public SurfaceView surfaceView;
    /**
     * Cleared after a start, so a surface created again later does not restart the camera unless a
     * start is requested again.
     */
    public boolean startRequested;
    public boolean surfaceAvailable;
    public CameraSource cameraSource;
    public GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before the start attempt so startIfReady sees the surface as ready; a failed
                // start is only logged, not retried.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    Log.e("CameraSourcePreview", "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only clears the flag; the camera source is left running as it is.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    /**
     * Starts the camera source when both a start was requested and the surface is available, and
     * tells the overlay the preview size as seen on screen.
     */
    public void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                // The camera size is landscape-shaped, so in portrait the sides swap: a 1280x720
                // preview is reported as 720 wide and 1280 high.
                int min = Math.min(cameraSource.previewSize.width, cameraSource.previewSize.height);
                int max = Math.max(cameraSource.previewSize.width, cameraSource.previewSize.height);
                boolean portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                overlay.setCameraInfo(portrait ? min : max, portrait ? max : min, cameraSource.facing);
            }
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int n = 0; n < getChildCount(); n++) {
            // Child coordinates are relative to this view, so bounds from 100 to 1180 give each
            // child a width of 1080 starting at x 0.
            getChildAt(n).layout(0, 0, right - left, bottom - top);
        }
    }
}
