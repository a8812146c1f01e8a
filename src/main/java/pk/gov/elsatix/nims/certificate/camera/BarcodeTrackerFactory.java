package pk.gov.elsatix.nims.certificate.camera;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Tracker factory: each newly detected barcode gets a tracker with its own graphic on the overlay,
 * reporting to the listener.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    public final GraphicOverlay<BarcodeGraphic> overlay;
    public final BarcodeGraphicTracker.BarcodeUpdateListener listener;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphicTracker.BarcodeUpdateListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeGraphicTracker(overlay, new BarcodeGraphic(overlay), listener);
    }
}
