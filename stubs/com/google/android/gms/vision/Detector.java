// Stand-in for Mobile Vision's Detector (com.google.android.gms.vision.Detector; not served): a frame goes
// through detect() and the detections to the processor set under the lock.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    /** Lock guarding the processor. */
    public final Object processorLock = new Object();
    /** The processor that receives each frame's detections. */
    public Processor<T> processor;

    /** Detects items in an NV21 frame; the map is keyed by item id. */
    public abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public void receiveFrame(byte[] nv21, int width, int height) {
        SparseArray<T> detections = detect(nv21, width, height);
        synchronized (processorLock) {
            if (processor == null) {
                throw new IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.");
            }
            processor.receiveDetections(detections);
        }
    }

    public void release() {
        synchronized (processorLock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    /** Receives each frame's detections. */
    public interface Processor<T> {
        void receiveDetections(SparseArray<T> detections);

        void release();
    }
}
