// Stand-in for Mobile Vision's native barcode detector handle (not served): decoding is handed to ZXing core,
// formats mapped to Vision's numbers.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.List;

public class BarcodeDetectorHandle {
    /** ZXing formats in the order of Vision's format bits (CODE_128 = 1 ... AZTEC = 4096). */
    static final List<BarcodeFormat> FORMATS = Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.PDF_417, BarcodeFormat.AZTEC);

    private final MultiFormatReader reader = new MultiFormatReader();

    public BarcodeDetectorHandle(Context context, BarcodeDetectorOptions options) {
    }

    /** Operational: ZXing needs no download. */
    public boolean isOperational() {
        return true;
    }

    /** Decodes the NV21 frame's luminance, as it is and turned a quarter (codes held across the sensor). */
    public synchronized Barcode[] detect(byte[] nv21, int width, int height) {
        Result result = decode(nv21, width, height);
        boolean turned = false;
        if (result == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = nv21[y * width + x];
                }
            }
            result = decode(rotated, height, width);
            turned = true;
        }
        if (result == null) {
            return new Barcode[0];
        }
        Barcode barcode = new Barcode();
        int bit = FORMATS.indexOf(result.getBarcodeFormat());
        barcode.format = bit < 0 ? 0 : 1 << bit;
        barcode.rawValue = result.getText();
        barcode.boundingBox = new Rect(width, height, 0, 0);
        for (ResultPoint p : result.getResultPoints()) {
            // A point (x, y) of the turned frame is (y, height - 1 - x) in the camera frame.
            int x = (int) (turned ? p.getY() : p.getX());
            int y = (int) (turned ? height - 1 - p.getX() : p.getY());
            Rect box = barcode.boundingBox;
            box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x), Math.max(box.bottom, y));
        }
        return new Barcode[]{barcode};
    }

    private Result decode(byte[] luminance, int width, int height) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
