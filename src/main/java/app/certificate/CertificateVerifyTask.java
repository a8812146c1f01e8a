package app.certificate;

import android.os.AsyncTask;

import java.io.File;

import pk.gov.elsatix.nims.certificate.dto.Certificate;
import pk.gov.elsatix.nims.certificate.views.SearchCertificateDetailActivity;

/**
 * Last step of a download: checks that the PDF and its thumbnail written by the earlier steps
 * exist and are not empty, and fills the certificate's paths with them. The listener gets the
 * filled certificate, or onFailure when a file is missing.
 */
public class CertificateVerifyTask extends AsyncTask<Certificate, Void, Certificate> {
    public final SearchCertificateDetailActivity activity;
    public final CertificateVerifyListener listener;

    public CertificateVerifyTask(SearchCertificateDetailActivity activity, CertificateVerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Certificate doInBackground(Certificate... certificates) {
        if (!saved(activity.downloadedCertificatePath) || !saved(activity.downloadedThumbnailPath)) {
            return null;
        }
        Certificate certificate = certificates[0];
        certificate.setCertificatePath(new File(activity.downloadedCertificatePath).getAbsolutePath());
        certificate.setThumbnailPath(new File(activity.downloadedThumbnailPath).getAbsolutePath());
        return certificate;
    }

    /** True when the file at path exists and is not empty. */
    public static boolean saved(String path) {
        File file = new File(path);
        return file.exists() && file.length() != 0;
    }

    @Override
    protected void onPostExecute(Certificate certificate) {
        if (certificate != null) {
            listener.onSuccess(certificate);
        } else {
            listener.onFailure();
        }
    }

    public interface CertificateVerifyListener {
        void onSuccess(Certificate certificate);

        void onFailure();
    }
}
