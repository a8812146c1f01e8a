/*
 * Lists downloaded vaccine certificates in a RecyclerView. Each row shows the vaccine name, a
 * last-download label and a thumbnail read from a local file named after the certificate's
 * tracking id. Tapping a row opens the matching certificate file through the host activity, and a
 * long press records the row as the activity's selection and asks for confirmation to delete it.
 * Both gestures act only when a listener is set, and they reach the activity by casting that
 * listener to the activity's RecentCertificateListener.
 */
package app.vaccine.adapters;

import app.certificate.CommonUtils;
import app.ui.DialogManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.VaccineCertificate;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;

public class CertificateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Folder name and file suffix are passed with the tracking id to CommonUtils.getFilePath to
     * locate a row's thumbnail file.
     */
    public String thumbnailFolder = "thumbnail";
    public String imageSuffix = ".jpg";

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final VaccineCertificate certificate = certificates.get(position);
        final CertificateViewHolder viewHolder = (CertificateViewHolder) holder;
        viewHolder.citizenNumberView.setText(CommonUtils.toDisplayText(certificate.getVaccineName()));
        viewHolder.lastDownloadView.setText(context.getString(R.string.activity_search_certificate_detail_label_textview_last_download) + CommonUtils.toDisplayText(certificate.getDownloadTime()));
        String downloadedImagePath = CommonUtils.getFilePath(context, certificate.getTrackingId(), thumbnailFolder, imageSuffix);
        ImageView pictureView = viewHolder.pictureView;
        // A recycled row drops the thumbnail (and any load still running) of its earlier certificate.
        Picasso.get().cancelRequest(pictureView);
        pictureView.setImageDrawable(null);
        // With a null or empty path, or a missing or zero-length file, the picture view stays
        // empty.
        if(downloadedImagePath != null && !downloadedImagePath.isEmpty()) {
            File downloadedImageFile = new File(downloadedImagePath);
            if (downloadedImageFile.exists() && downloadedImageFile.length() > 0) {
                // Memory and network caching are turned off, so each bind reads the file again and
                // a thumbnail rewritten at the same path shows its new content.
                RequestCreator fileRequest = Picasso.get().load(downloadedImageFile);
                fileRequest.memoryPolicy(MemoryPolicy.NO_CACHE);
                fileRequest.networkPolicy(NetworkPolicy.NO_CACHE);
                // No callback is passed, so a failed load leaves the view as cleared above.
                fileRequest.into(pictureView, null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout parameters but not attached;
        // RecyclerView attaches it itself.
        return new CertificateViewHolder(LayoutInflater.from(context).inflate(R.layout.list_recent_downloaded_certificate_ov, parent, false));
    }

    public Context context;
    public List<VaccineCertificate> certificates;
    /**
     * Stays null unless it is set from outside; while it is null, taps and long presses on rows do
     * nothing.
     */
    public CertificateListener listener;

    public interface CertificateListener {
    }

    public class CertificateViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout parentLayout;
        public ImageView pictureView;
        public TextView citizenNumberView;
        public TextView lastDownloadView;

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificateAdapter adapter = outerAdapter();
                if (adapter.listener != null) {
                    // The position indexes the activity's recentCertificates list rather than this
                    // adapter's certificates list, so both lists must hold the same items in the
                    // same order for a tap to open the row shown.
                    int position = getAdapterPosition();
                    OvSearchCertificateDetailActivity activity = ((OvSearchCertificateDetailActivity.RecentCertificateListener) adapter.listener).activity;
                    VaccineCertificate certificate = activity.recentCertificates.get(position);
                    // The path is built from the tracking id with the activity's certificate
                    // suffix and extension; a null or empty path, or a missing or zero-length
                    // file, makes the tap do nothing.
                    String path = CommonUtils.getFilePath(activity, certificate.getTrackingId(), activity.certificateFileSuffixName, activity.pdfExtension);
                    if(path != null && !path.isEmpty()) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            activity.openCertificate(file.getAbsolutePath());
                        }
                    }
                }
            }
        };

        public View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CertificateAdapter adapter = outerAdapter();
                if (adapter.listener != null) {
                    int position = getAdapterPosition();
                    OvSearchCertificateDetailActivity activity = ((OvSearchCertificateDetailActivity.RecentCertificateListener) adapter.listener).activity;
                    // The selected certificate and its position are stored on the activity before
                    // the dialog opens, and the activity's deleteDialogListener receives the
                    // dialog's answer.
                    activity.selectedCertificate = activity.recentCertificates.get(position);
                    activity.selectedPosition = position;
                    // ask for confirmation before the selected certificate is deleted
                    DialogManager.getInstance().showConfirmation(activity,
                            activity.getString(R.string.alert_dialog_label_icon_type_error),
                            activity.getString(R.string.activity_search_certificate_detail_delete_vaccination_pass_title),
                            String.format(activity.getString(R.string.activity_search_certificate_detail_delete_vaccination_pass_message), activity.selectedCertificate.getVaccineName()),
                            activity.getString(R.string.ok),
                            activity.getString(R.string.cancel),
                            activity.deleteDialogListener);
                }
                // The long press is consumed, so releasing it does not also open the certificate.
                return true;
            }
        };

        public CertificateViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.constraintLayoutParentView);
            pictureView = itemView.findViewById(R.id.imageViewDocumentPicture);
            citizenNumberView = itemView.findViewById(R.id.textViewCitizenNumber);
            lastDownloadView = itemView.findViewById(R.id.textViewLastDownload);
            // Both listeners sit on the row's parent layout, so the whole row responds to taps and
            // long presses.
            parentLayout.setOnClickListener(itemClickListener);
            parentLayout.setOnLongClickListener(itemLongClickListener);
        }

        final CertificateAdapter outerAdapter() {
            return CertificateAdapter.this;
        }
    }

    public CertificateAdapter(Context context, List<VaccineCertificate> certificates) {
        this.context = context;
        // The list is kept by reference, so outside changes to it appear only after the adapter is
        // notified.
        this.certificates = certificates;
    }
}
