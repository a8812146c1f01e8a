package app.certificate;

import android.os.AsyncTask;

import pk.gov.elsatix.nims.certificate.dto.VaccineCertificate;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;

/**
 * Last step of an other-vaccines download: checks that the PDF and its thumbnail written by the
 * earlier steps exist and are not empty. The listener gets the pass (params[0]) to save, or
 * onFailure when a file is missing.
 */
public class VaccineVerifyTask extends AsyncTask<Object, Void, VaccineCertificate> {
    public final OvSearchCertificateDetailActivity activity;
    public final VaccineVerifyListener listener;

    public VaccineVerifyTask(OvSearchCertificateDetailActivity activity, VaccineVerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected VaccineCertificate doInBackground(Object... params) {
        if (!CertificateVerifyTask.saved(activity.downloadedCertificatePath) || !CertificateVerifyTask.saved(activity.downloadedThumbnailPath)) {
            return null;
        }
        return (VaccineCertificate) params[0];
    }

    @Override
    protected void onPostExecute(VaccineCertificate certificate) {
        if (certificate != null) {
            listener.onSelectCertificate(certificate);
        } else {
            listener.onFailure();
        }
    }

    public interface VaccineVerifyListener {
        void onSelectCertificate(VaccineCertificate certificate);

        void onFailure();
    }
}
