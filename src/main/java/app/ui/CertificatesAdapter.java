/*
 * Binds a list of Certificate records to rows showing the tracking id, the last-download time and
 * a thumbnail loaded from a local file. Taps and long presses go through the listener field, which
 * must be a SearchCertificateDetailActivity.RecentCertificateListener. The handlers then index
 * that activity's own certificates list with this adapter's row position, so the two lists must
 * line up. A tap opens the stored certificate file. A long press records the selection in the
 * activity and asks through DialogManager to confirm deletion. With the listener null, neither
 * gesture acts, though the long press is still consumed.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.certificate.CommonUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Certificate;
import pk.gov.elsatix.nims.certificate.views.SearchCertificateDetailActivity;

public class CertificatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows map one-to-one onto this list, and getItemCount reads its size, so it must not be null.
     */
    public List<Certificate> certificates;
    /**
     * This directory name and the extension below are passed to CommonUtils.getFilePath, together
     * with the tracking id, to locate a row's thumbnail file.
     */
    public String         thumbnailDirectory = "thumbnail";
    public String         extension          = ".jpg";
    /**
     * Null until set from outside. Both row handlers check it and then cast it to
     * RecentCertificateListener to reach the activity.
     */
    public CertificateActionListener listener;
    public Context             context;

    @Override
    public int getItemCount() {
        return this.certificates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Certificate certificate = this.certificates.get(position);
        CertificatesAdapter.CertificateViewHolder holder = (CertificatesAdapter.CertificateViewHolder) viewHolder;
        holder.citizenNumberView.setText(CommonUtils.toDisplayText(certificate.getTrackingId()));
        // The label string is joined directly to the download time, so any separator must come
        // from the resource text.
        holder.lastDownloadView.setText(this.context.getString(R.string.activity_search_certificate_detail_label_textview_last_download) + CommonUtils.toDisplayText(certificate.getDownloadTime()));

        String trackingId = certificate.getTrackingId();
        ImageView imageView = holder.documentImage;
        // The thumbnail path is derived from the tracking id. A null or empty result skips loading
        // and leaves the cleared image view blank.
        String path = CommonUtils.getFilePath(this.context, trackingId, this.thumbnailDirectory, this.extension);
        // A recycled row drops the thumbnail (and any load still running) of its earlier certificate.
        Picasso.get().cancelRequest(imageView);
        imageView.setImageDrawable(null);
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            // A thumbnail loads only from an existing, non-empty file. Otherwise the image view
            // stays empty.
            if (file.exists() && file.length() > 0L) {
                RequestCreator request = Picasso.get().load(file);
                // Skipping both the memory and the disk cache means a thumbnail rewritten at the
                // same path shows its current content, not an earlier bitmap.
                request.memoryPolicy(MemoryPolicy.NO_CACHE);
                request.networkPolicy(NetworkPolicy.NO_CACHE);
                request.into(imageView, null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.list_recent_downloaded_certificate, viewGroup, false);
        return new CertificatesAdapter.CertificateViewHolder(view);
    }

    public CertificatesAdapter(Context context, List<Certificate> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    /**
     * Declares no methods. The holders cast it to RecentCertificateListener to get at the
     * activity.
     */
    public interface CertificateActionListener {
    }

    public class CertificateViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout parentLayout;
        public ImageView documentImage;
        public TextView citizenNumberView;
        public TextView lastDownloadView;
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificateViewHolder holder = CertificateViewHolder.this;
                CertificateActionListener actionListener = CertificatesAdapter.this.listener;
                if (actionListener != null) {
                    // This position indexes the activity's certificates list, not this adapter's,
                    // so both must hold the same items in the same order.
                    int position = holder.getAdapterPosition();
                    SearchCertificateDetailActivity activity = ((SearchCertificateDetailActivity.RecentCertificateListener) actionListener).activity;
                    // open the stored certificate file if it exists and is not empty
                    String path = CommonUtils.getFilePath(activity, activity.certificates.get(position).getTrackingId(), activity.certificateFileSuffixName, activity.pdfExtension);
                    if (path != null && !path.isEmpty()) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0L) {
                            activity.openCertificate(file.getAbsolutePath());
                        }
                    }
                }
            }
        };
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CertificateViewHolder holder = CertificateViewHolder.this;
                CertificateActionListener actionListener = CertificatesAdapter.this.listener;
                if (actionListener != null) {
                    int position = holder.getAdapterPosition();
                    SearchCertificateDetailActivity activity = ((SearchCertificateDetailActivity.RecentCertificateListener) actionListener).activity;
                    // remember the selection and ask the user to confirm its deletion
                    activity.certificate = activity.certificates.get(position);
                    activity.selectedPosition = position;
                    // The message is formatted with the tracking id. OK calls
                    // activity.deleteListener, and Cancel only closes the dialog.
                    DialogManager.getInstance().showConfirmation(activity, activity.getString(R.string.alert_dialog_label_icon_type_error),
                            activity.getString(R.string.activity_search_certificate_detail_delete_vaccination_pass_title),
                            String.format(activity.getString(R.string.activity_search_certificate_detail_delete_vaccination_pass_message),
                                    activity.certificate.getTrackingId()), activity.getString(R.string.ok), activity.getString(R.string.cancel),
                            activity.deleteListener);
                }

                // The long press is consumed, so releasing it does not also open the certificate.
                return true;
            }
        };

        public CertificateViewHolder(View view) {
            super(view);
            // The listeners sit on the row's parent layout, so a press anywhere on the row
            // triggers them.
            this.parentLayout = view.findViewById(R.id.constraintLayoutParentView);
            this.documentImage = view.findViewById(R.id.imageViewDocumentPicture);
            this.citizenNumberView = view.findViewById(R.id.textViewCitizenNumber);
            this.lastDownloadView = view.findViewById(R.id.textViewLastDownload);
            this.parentLayout.setOnClickListener(this.clickListener);
            this.parentLayout.setOnLongClickListener(this.longClickListener);
        }
    }
}
