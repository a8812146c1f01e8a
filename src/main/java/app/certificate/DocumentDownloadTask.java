package app.certificate;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes the base64 document of a certificate response into a file, off the main thread. Called
 * with (document, file path); the listener gets the written file, or onFailure when the document
 * cannot be decoded or written.
 */
public class DocumentDownloadTask extends AsyncTask<Object, Void, File> {
    public final DocumentDownloadListener listener;

    public DocumentDownloadTask(Context context, DocumentDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Object... params) {
        try {
            byte[] document = Base64.decode((String) params[0], Base64.DEFAULT);
            File file = new File((String) params[1]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(document);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null && file.length() > 0) {
            listener.onSuccess(file);
        } else {
            listener.onFailure();
        }
    }

    public interface DocumentDownloadListener {
        void onSuccess(File file);

        void onFailure();
    }
}
