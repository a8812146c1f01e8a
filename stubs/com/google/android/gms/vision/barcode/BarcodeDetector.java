// Stand-in for Mobile Vision's BarcodeDetector (com.google.android.gms.vision.barcode.BarcodeDetector; not
// served): {@code handle} decodes the frames (by ZXing), {@code handle.isOperational()} tells it is ready.
package com.google.android.gms.vision.barcode;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
    public final BarcodeDetectorHandle handle;

    public BarcodeDetector(BarcodeDetectorHandle handle) {
        this.handle = handle;
    }

    @Override
    public SparseArray<Barcode> detect(byte[] nv21, int width, int height) {
        SparseArray<Barcode> detections = new SparseArray<>();
        for (Barcode barcode : handle.detect(nv21, width, height)) {
            detections.put(barcode.rawValue.hashCode(), barcode);
        }
        return detections;
    }
}
