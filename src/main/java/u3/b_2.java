package u3;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Camera source: opens the camera, runs the preview and hands each preview frame to the detector
 * through {@link c_2}. Its settings are fields the caller fills before {@link #start}.
 */
public class b_2 {
    public Context a;
    /** Lock for starting, stopping and the flash mode. */
    public final Object b = new Object();
    public Camera camera;
    /** Camera facing (Camera.CameraInfo.CAMERA_FACING_*). */
    public int d;
    /** Preview size chosen at start. */
    public Camera.Size previewSize;
    /** Requested frames per second. */
    public float g;
    /** Requested preview width and height. */
    public int h;
    public int i;
    /** Focus mode and flash mode, applied at start when the camera supports them; null keeps the default. */
    public String j;
    public String k;
    public Thread processingThread;
    /** Hands frames to the detector. */
    public c_2 m;

    public b_2(Object unused) {
    }

    /**
     * Opens the camera and starts the preview on the holder and the frame processing.
     */
    public b_2 start(SurfaceHolder holder) throws IOException {
        synchronized (b) {
            if (camera != null) {
                return this;
            }
            camera = createCamera();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            processingThread = new Thread(m);
            m.setActive(true);
            processingThread.start();
        }
        return this;
    }

    /**
     * Stops the frame processing and the preview and releases the camera.
     */
    public void d() {
        synchronized (b) {
            m.setActive(false);
            if (processingThread != null) {
                try {
                    processingThread.join();
                } catch (InterruptedException e) {
                    Log.d("CameraSource", "Frame processing thread interrupted on release.");
                }
                processingThread = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Sets the flash mode when the camera is open and supports it.
     */
    public boolean c(String flashMode) {
        synchronized (b) {
            if (camera != null && flashMode != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                if (modes != null && modes.contains(flashMode)) {
                    parameters.setFlashMode(flashMode);
                    camera.setParameters(parameters);
                    k = flashMode;
                    return true;
                }
            }
            return false;
        }
    }

    private Camera createCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int n = 0; n < Camera.getNumberOfCameras() && id < 0; n++) {
            Camera.getCameraInfo(n, info);
            if (info.facing == d) {
                id = n;
            }
        }
        if (id < 0) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // The supported preview size and fps range nearest to the requested ones.
        Camera.Size size = null;
        for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
            if (size == null || Math.abs(s.width - h) + Math.abs(s.height - i) < Math.abs(size.width - h) + Math.abs(size.height - i)) {
                size = s;
            }
        }
        int fps = (int) (g * 1000.0f);
        int[] range = null;
        for (int[] r : parameters.getSupportedPreviewFpsRange()) {
            if (range == null || Math.abs(fps - r[0]) + Math.abs(fps - r[1]) < Math.abs(fps - range[0]) + Math.abs(fps - range[1])) {
                range = r;
            }
        }
        previewSize = size;
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFpsRange(range[0], range[1]);
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Turns the preview with the display, as the camera is mounted at info.orientation.
        int degrees = ((WindowManager) a.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        int angle = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - angle) % 360 : angle);
        parameters.setRotation(angle);
        if (j != null && parameters.getSupportedFocusModes().contains(j)) {
            parameters.setFocusMode(j);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (k != null && flashModes != null && flashModes.contains(k)) {
            parameters.setFlashMode(k);
        }
        camera.setParameters(parameters);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                m.setNextFrame(data, camera);
            }
        });
        int bytes = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        for (int n = 0; n < 4; n++) {
            camera.addCallbackBuffer(new byte[bytes]);
        }
        return camera;
    }

    /**
     * Runs on the processing thread: takes the latest preview frame, hands it to the detector and
     * returns the buffer to the camera. Frames that come while one is processed replace each other.
     */
    public class c_2 implements Runnable {
        public d2.a_2<?> detector;
        public final Object lock = new Object();
        public boolean active = false;
        public byte[] pendingFrame;

        public c_2(d2.a_2<?> detector) {
            this.detector = detector;
        }

        /**
         * Releases the detector; called once the camera source is stopped.
         */
        public void a() {
            detector.release();
            detector = null;
        }

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                lock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                if (pendingFrame != null) {
                    camera.addCallbackBuffer(pendingFrame);
                }
                pendingFrame = data;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (lock) {
                    while (active && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!active) {
                        return;
                    }
                    data = pendingFrame;
                    pendingFrame = null;
                }
                try {
                    detector.receiveFrame(data, previewSize.width, previewSize.height);
                } catch (Exception e) {
                    Log.e("CameraSource", "Exception thrown from receiver.", e);
                } finally {
                    camera.addCallbackBuffer(data);
                }
            }
        }
    }
}
