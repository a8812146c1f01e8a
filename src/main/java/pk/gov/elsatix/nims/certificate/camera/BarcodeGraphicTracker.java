package pk.gov.elsatix.nims.certificate.camera;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Tracks one barcode: reports it to the listener when it is first detected and shows its graphic
 * on the overlay while it stays in view.
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {
    public GraphicOverlay<BarcodeGraphic> overlay;
    public BarcodeGraphic graphic;
    public BarcodeUpdateListener listener;

    /**
     * Receives each newly detected barcode.
     */
    public interface BarcodeUpdateListener {
        void onBarcodeDetected(Barcode barcode);
    }

    public BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic, BarcodeUpdateListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        listener.onBarcodeDetected(item);
    }

    @Override
    public void onUpdate(Barcode item) {
        graphic.barcode = item;
        synchronized (overlay.lock) {
            overlay.graphics.add(graphic);
        }
        overlay.postInvalidate();
    }

    @Override
    public void onDone() {
        synchronized (overlay.lock) {
            overlay.graphics.remove(graphic);
        }
        overlay.postInvalidate();
    }
}
