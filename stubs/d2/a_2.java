// Stand-in for Mobile Vision's Detector (com.google.android.gms.vision.Detector, minified d2.a_2; not served):
// a frame goes through detect() and the detections to the processor set under the lock.
package d2;

import android.util.SparseArray;

public abstract class a_2<T> {
    /** Lock guarding the processor. */
    public final Object a = new Object();
    /** The processor that receives each frame's detections. */
    public b_2<T> b;

    /** Detects items in an NV21 frame; the map is keyed by item id. */
    public abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public void receiveFrame(byte[] nv21, int width, int height) {
        SparseArray<T> detections = detect(nv21, width, height);
        synchronized (a) {
            if (b == null) {
                throw new IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.");
            }
            b.a(detections);
        }
    }

    public void release() {
        synchronized (a) {
            if (b != null) {
                b.b();
                b = null;
            }
        }
    }

    /** Stand-in for Detector.Processor: {@code a} receives detections, {@code b} releases. */
    public interface b_2<T> {
        void a(SparseArray<T> detections);

        void b();
    }
}
