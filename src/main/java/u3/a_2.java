package u3;

import pk.gov.elsatix.nims.certificate.camera.BarcodeGraphic;
import pk.gov.elsatix.nims.certificate.camera.BarcodeGraphicTracker;
import pk.gov.elsatix.nims.certificate.camera.GraphicOverlay;

/**
 * Tracker factory: each newly detected barcode gets a tracker with its own graphic on the overlay,
 * reporting to the listener.
 */
public class a_2 implements d2.d.Factory<e2.a_2> {
    public final GraphicOverlay<BarcodeGraphic> a;
    public final BarcodeGraphicTracker.BarcodeUpdateListener b;

    public a_2(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphicTracker.BarcodeUpdateListener listener) {
        this.a = overlay;
        this.b = listener;
    }

    @Override
    public d2.Tracker<e2.a_2> create(e2.a_2 barcode) {
        return new BarcodeGraphicTracker(a, new BarcodeGraphic(a), b);
    }
}
