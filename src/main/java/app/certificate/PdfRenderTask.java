package app.certificate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Renders the first page of a PDF into a JPEG thumbnail, off the main thread. Called with (PDF
 * file Uri, thumbnail path); the callback gets the thumbnail file, or onFailure when the PDF cannot
 * be read or the image cannot be written.
 */
public class PdfRenderTask extends AsyncTask<Object, Void, File> {
    public final PdfRenderCallback callback;

    public PdfRenderTask(Context context, PdfRenderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected File doInBackground(Object... params) {
        File thumbnail = new File((String) params[1]);
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(((Uri) params[0]).getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor);
             PdfRenderer.Page page = renderer.openPage(0);
             FileOutputStream out = new FileOutputStream(thumbnail)) {
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // JPEG has no alpha, so the page is drawn on white.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return thumbnail;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null && file.length() > 0) {
            callback.onSuccess(file);
        } else {
            callback.onFailure();
        }
    }

    public interface PdfRenderCallback {
        void onSuccess(File file);

        void onFailure();
    }
}
