package pk.gov.elsatix.nims.certificate.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;

import java.io.IOException;
import java.util.List;

/**
 * Camera source: opens the camera, runs the preview and hands each preview frame to the detector
 * through {@link FrameProcessingRunnable}. Its settings are fields the caller fills before {@link #start}.
 */
public class CameraSource {
    public Context context;
    /** Lock for starting, stopping and the flash mode. */
    public final Object cameraLock = new Object();
    public Camera camera;
    /** Camera facing (Camera.CameraInfo.CAMERA_FACING_*). */
    public int facing;
    /** Preview size chosen at start. */
    public Camera.Size previewSize;
    /** Requested frames per second. */
    public float requestedFps;
    /** Requested preview width and height. */
    public int requestedPreviewWidth;
    public int requestedPreviewHeight;
    /** Focus mode and flash mode, applied at start when the camera supports them; null keeps the default. */
    public String focusMode;
    public String flashMode;
    public Thread processingThread;
    /** Hands frames to the detector. */
    public FrameProcessingRunnable frameProcessor;

    /**
     * Opens the camera and starts the preview on the holder and the frame processing.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return this;
            }
            camera = createCamera();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            processingThread = new Thread(frameProcessor);
            frameProcessor.setActive(true);
            processingThread.start();
        }
        return this;
    }

    /**
     * Stops the frame processing and the preview and releases the camera.
     */
    public void stop() {
        synchronized (cameraLock) {
            frameProcessor.setActive(false);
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
    public boolean setFlashMode(String mode) {
        synchronized (cameraLock) {
            if (camera != null && mode != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                if (modes != null && modes.contains(mode)) {
                    parameters.setFlashMode(mode);
                    camera.setParameters(parameters);
                    flashMode = mode;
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
            if (info.facing == facing) {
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
            if (size == null || Math.abs(s.width - requestedPreviewWidth) + Math.abs(s.height - requestedPreviewHeight) < Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight)) {
                size = s;
            }
        }
        int fps = (int) (requestedFps * 1000.0f);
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
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        int angle = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - angle) % 360 : angle);
        parameters.setRotation(angle);
        if (focusMode != null && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashMode != null && flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frameProcessor.setNextFrame(data, camera);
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
    public class FrameProcessingRunnable implements Runnable {
        public Detector<?> detector;
        public final Object lock = new Object();
        public boolean active = false;
        public byte[] pendingFrame;

        public FrameProcessingRunnable(Detector<?> detector) {
            this.detector = detector;
        }

        /**
         * Releases the detector; called once the camera source is stopped.
         */
        public void release() {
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
