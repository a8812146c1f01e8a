/*
 * Draws a green four-pixel outline around the barcode set on it, mapped into overlay coordinates;
 * nothing is drawn until a barcode is set.
 */
package pk.gov.elsatix.nims.certificate.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Draws a frame around a detected barcode on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {
    public volatile Barcode barcode;
    public final Paint paint = new Paint();

    public BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads the volatile field once, so a barcode set from another thread during drawing
        // cannot change between the check and the drawing.
        Barcode barcode = this.barcode;
        if (barcode == null) {
            return;
        }
        Rect box = barcode.boundingBox;
        // Horizontal edges go through translateX, while vertical edges are only scaled by the
        // height factor.
        float scaleY = overlay.getHeightScaleFactor();
        canvas.drawRect(translateX(box.left), box.top * scaleY, translateX(box.right), box.bottom * scaleY, paint);
    }
}
