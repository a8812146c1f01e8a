package pk.gov.elsatix.nims.certificate.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A view which draws a set of graphics on top of an associated preview (i.e., the camera
 * preview). Preview coordinates are scaled to the view size and mirrored for the front-facing
 * camera.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * Guards preview size, facing and graphics; onDraw holds it while drawing.
     */
    public final Object lock = new Object();
    public int previewWidth;
    /**
     * View size divided by preview size, recomputed in onDraw; stays 1.0 until a preview size is
     * known.
     */
    public float widthScaleFactor = 1.0f;
    public int previewHeight;
    public float heightScaleFactor = 1.0f;
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public Set<T> graphics = new HashSet<>();

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the
     * graphics element.
     */
    public abstract static class Graphic {
        public GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Draw the graphic on the supplied canvas.
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas);

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate
         * system.
         */
        public float translateX(float x) {
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera is mirrored: with a width of 1080, a factor of 0.675 and x = 100,
                // the result is 1080 - 67.5 = 1012.5.
                return overlay.getWidth() - (x * overlay.widthScaleFactor);
            } else {
                return x * overlay.widthScaleFactor;
            }
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the camera properties for size and facing direction, which informs how to transform
     * image coordinates later.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        // postInvalidate can be called off the UI thread; the redraw picks up the new size and
        // facing.
        postInvalidate();
    }

    /**
     * Returns a copy of the list of graphics contained within this overlay.
     */
    public List<T> getGraphics() {
        synchronized (lock) {
            // Copied under the lock so callers can iterate without holding it.
            return new Vector(graphics);
        }
    }

    /**
     * Read without the lock, so the value may be from before the latest onDraw.
     */
    public float getWidthScaleFactor() {
        return widthScaleFactor;
    }

    public float getHeightScaleFactor() {
        return heightScaleFactor;
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero preview size would divide by zero, so the previous factors are kept.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScaleFactor = (float) canvas.getWidth() / (float) previewWidth;
                heightScaleFactor = (float) canvas.getHeight() / (float) previewHeight;
            }

            for (Graphic graphic : graphics) {
                // Drawing runs with the lock held, so setCameraInfo and getGraphics wait until it
                // ends.
                graphic.draw(canvas);
            }
        }
    }
}
