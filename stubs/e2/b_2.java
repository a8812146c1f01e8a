// Stand-in for Mobile Vision's BarcodeDetector (com.google.android.gms.vision.barcode.BarcodeDetector, minified
// e2.b_2; not served): {@code c} is the decoder handle (y1.w3_2, decoding by ZXing), {@code c.b()} operational.
package e2;

import android.util.SparseArray;

public class b_2 extends d2.a_2<a_2> {
    public final y1.w3_2 c;

    public b_2(y1.w3_2 c, Object unused) {
        this.c = c;
    }

    @Override
    public SparseArray<a_2> detect(byte[] nv21, int width, int height) {
        SparseArray<a_2> detections = new SparseArray<>();
        for (a_2 barcode : c.a(nv21, width, height)) {
            detections.put(barcode.d.hashCode(), barcode);
        }
        return detections;
    }
}
