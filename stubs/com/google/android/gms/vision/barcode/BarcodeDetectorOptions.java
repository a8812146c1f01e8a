// Stand-in for Mobile Vision's barcode detector options (not served): the defaults, all formats.
package com.google.android.gms.vision.barcode;

public class BarcodeDetectorOptions {
}
