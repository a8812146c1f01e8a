// Stand-in for Mobile Vision's Barcode (com.google.android.gms.vision.barcode.Barcode; not served).
// Format numbers as Vision's: CODE_128 1, CODE_39 2, CODE_93 4, CODABAR 8, DATA_MATRIX 16, EAN_13 32, EAN_8 64,
// ITF 128, QR_CODE 256, UPC_A 512, UPC_E 1024, PDF417 2048, AZTEC 4096 (0 unknown).
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    public int format;
    public String rawValue;
    /** Bounds in frame coordinates. */
    public Rect boundingBox;
}
