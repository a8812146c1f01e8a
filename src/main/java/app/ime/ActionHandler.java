/*
 * Handles two kinds of callback for the certificate screens: dialog confirmations, where the kind
 * number picks what to do with the target activity, and content committed by a keyboard, where the
 * target is a View. For kinds 1 and 8, confirming deletes the selected certificate. The stored
 * list is read, the entry with the same tracking ID is removed, and the list is written back as
 * JSON to shared preferences. Only after that write succeeds is the screen reloaded, the form
 * possibly reset and the PDF and thumbnail files deleted. Kinds 2, 6 and 9 ask for the camera
 * permission, and the remaining kinds close the activity. onCommitContent wraps keyboard content
 * into a clip and hands it to the target view.
 */
package app.ime;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import androidx.core.app.ActivityCompat;

import app.certificate.CommonUtils;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Certificate;
import pk.gov.elsatix.nims.certificate.dto.VaccineCertificate;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyIdentityActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyVaccineInfoActivity;
import pk.gov.elsatix.nims.certificate.views.DownloadGenerateCertificateSelectionActivity;
import pk.gov.elsatix.nims.certificate.views.SearchCertificateDetailActivity;
import pk.gov.elsatix.nims.certificate.views.VerifyIdentityActivity;
import pk.gov.elsatix.nims.certificate.views.VerifyVaccineInfoActivity;
import app.ui.ConfirmationDialog;
import app.ui.CountriesAdapter;
import app.ui.FinishDialog;
import app.vaccine.adapters.VaccineSelectAdapter;
import config.ServerConfig;

public final class ActionHandler implements CommitListener, ConfirmationDialog.ConfirmationListener, CountriesAdapter.CountrySelectionListener, VaccineSelectAdapter.VaccineSelectListener, FinishDialog.FinishListener {
    /**
     * Chooses the branch in onConfirm and is fixed at construction; the target must have the type
     * that branch casts it to, or the cast throws ClassCastException.
     */
    public final int kind;
    /**
     * Cast to an activity in onConfirm and to a View in onCommitContent, so a given instance can
     * serve only the role its target fits.
     */
    public final Object target;

    public ActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConfirm() {
        // Kinds 1 and 8 delete a stored certificate, 2, 6 and 9 request the camera, and 3 closes
        // its activity. Every other value, including 4, 5 and 7, falls to the default branch.
        switch (this.kind) {
            case 1: {
                OvSearchCertificateDetailActivity ovSearchCertificateDetailActivity = (OvSearchCertificateDetailActivity) this.target;
                VaccineCertificate vaccineCertificate = ovSearchCertificateDetailActivity.selectedCertificate;
                boolean deleted = false;
                // The list is read fresh on each confirmation; a null result skips the search, so
                // deleted stays false and nothing on screen changes.
                List<VaccineCertificate> vaccineCertificates = CommonUtils.getVaccineCertificates(ovSearchCertificateDetailActivity);
                if (vaccineCertificates != null) {
                    // Linear search for the first entry whose tracking ID equals the selected one;
                    // i ends at that index or at -1. With stored IDs A, B, C and B selected, the
                    // loop stops at i = 1; with D selected, it runs to 3 and sets i to -1.
                    int i = 0;
                    while (true) {
                        if (i >= vaccineCertificates.size()) {
                            i = -1;
                            break;
                        } else if (vaccineCertificates.get(i).getTrackingId().equals(vaccineCertificate.getTrackingId())) {
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (i != -1) {
                        // Removes only the first match, so a later entry with the same tracking ID
                        // stays in the list; in the example above, A and C remain and are
                        // serialized.
                        vaccineCertificates.remove(i);
                        String json = new Gson().toJson(vaccineCertificates);
                        // getInstance is called and checked for null before the static
                        // ServerConfig.preferences is used; a null instance throws
                        // NullPointerException outside the try block.
                        Objects.requireNonNull(ServerConfig.getInstance(ovSearchCertificateDetailActivity));
                        try {
                            SharedPreferences.Editor editor = ServerConfig.preferences.edit();
                            editor.putString("VACCINE_CERTIFICATE_LIST", json);
                            // commit writes synchronously and its boolean result is ignored, so
                            // deleted becomes true whenever no exception is thrown; an exception
                            // leaves deleted false and the stored list unchanged.
                            editor.commit();
                            deleted = true;
                        } catch (Exception ignored) {
                        }
                    }
                }
                // A missing list, no matching entry or a failed write all leave deleted false, so
                // the form and the files stay as they were.
                if (deleted) {
                    // Runs after the preferences write, so the reload comes after the entry is
                    // gone from storage.
                    ovSearchCertificateDetailActivity.loadDownloads();
                    // The form is reset only when launchMode is 0; in every case the list reloads
                    // and the files are deleted. Hidden layouts are INVISIBLE, so they still take
                    // up space.
                    if (ovSearchCertificateDetailActivity.launchMode == 0) {
                        ovSearchCertificateDetailActivity.cnicEditText.setText("");
                        ovSearchCertificateDetailActivity.thumbnailImageView.setImageDrawable(null);
                        ovSearchCertificateDetailActivity.noDownloadLayout.setVisibility(View.VISIBLE);
                        ovSearchCertificateDetailActivity.downloadResultLayout.setVisibility(View.INVISIBLE);
                        ovSearchCertificateDetailActivity.vaccineNameText.setText("Select Vaccine");
                        ovSearchCertificateDetailActivity.crcHolderCheckBox.setChecked(false);
                        ovSearchCertificateDetailActivity.issueDateText.setText(ovSearchCertificateDetailActivity.getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                        ovSearchCertificateDetailActivity.birthYearSpinner.setSelection(0);
                        ovSearchCertificateDetailActivity.crcHolderCheckBox.setVisibility(View.VISIBLE);
                        ovSearchCertificateDetailActivity.birthYearLayout.setVisibility(View.VISIBLE);
                        ovSearchCertificateDetailActivity.issueDateLayout.setVisibility(View.INVISIBLE);
                    }
                    // Both paths come from the same tracking ID with different suffix and
                    // extension fields, one for the PDF certificate and one for the JPG thumbnail.
                    VaccineCertificate currentCertificate = ovSearchCertificateDetailActivity.selectedCertificate;
                    ovSearchCertificateDetailActivity.deleteDownloadedFile(CommonUtils.getFilePath(ovSearchCertificateDetailActivity, currentCertificate.getTrackingId(), ovSearchCertificateDetailActivity.certificateFileSuffixName, ovSearchCertificateDetailActivity.pdfExtension));
                    ovSearchCertificateDetailActivity.deleteDownloadedFile(CommonUtils.getFilePath(ovSearchCertificateDetailActivity, currentCertificate.getTrackingId(), ovSearchCertificateDetailActivity.thumbnailFileSuffixName, ovSearchCertificateDetailActivity.jpgExtension));
                    return;
                }
                return;
            }
            case 2: {
                OvVerifyIdentityActivity ovVerifyIdentityActivity = (OvVerifyIdentityActivity) this.target;
                Objects.requireNonNull(ovVerifyIdentityActivity);
                // The request code 1 is what the activity's permission result callback receives;
                // kinds 6 and 9 use the same code.
                ActivityCompat.requestPermissions(ovVerifyIdentityActivity, new String[]{"android.permission.CAMERA"}, 1);
                return;
            }
            case 3: {
                OvVerifyVaccineInfoActivity ovVerifyVaccineInfoActivity = (OvVerifyVaccineInfoActivity) this.target;
                // Confirming closes the activity without saving anything.
                ovVerifyVaccineInfoActivity.finish();
                return;
            }
            case 6: {
                DownloadGenerateCertificateSelectionActivity downloadGenerateCertificateSelectionActivity = (DownloadGenerateCertificateSelectionActivity) this.target;
                Objects.requireNonNull(downloadGenerateCertificateSelectionActivity);
                ActivityCompat.requestPermissions(downloadGenerateCertificateSelectionActivity, new String[]{"android.permission.CAMERA"}, 1);
                return;
            }
            case 8: {
                SearchCertificateDetailActivity searchCertificateDetailActivity = (SearchCertificateDetailActivity) this.target;
                Certificate certificate = searchCertificateDetailActivity.certificate;
                boolean deleted = false;
                // Same deletion flow as kind 1, but for Certificate objects stored under the
                // CERTIFICATE_LIST key instead of VACCINE_CERTIFICATE_LIST.
                List<Certificate> certificates = CommonUtils.getCertificates(searchCertificateDetailActivity);
                if (certificates != null) {
                    int index = 0;
                    while (true) {
                        if (index >= certificates.size()) {
                            index = -1;
                            break;
                        } else if (certificates.get(index).getTrackingId().equals(certificate.getTrackingId())) {
                            break;
                        } else {
                            index++;
                        }
                    }
                    if (index != -1) {
                        certificates.remove(index);
                        String json = new Gson().toJson(certificates);
                        Objects.requireNonNull(ServerConfig.getInstance(searchCertificateDetailActivity));
                        try {
                            SharedPreferences.Editor editor = ServerConfig.preferences.edit();
                            editor.putString("CERTIFICATE_LIST", json);
                            editor.commit();
                            deleted = true;
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (deleted) {
                    searchCertificateDetailActivity.loadDownloads();
                    // The form is reset only when launchMode is 0. The selected tab decides
                    // whether the CRC checkbox and the issue-date layout are shown. A tab that
                    // matches neither constant leaves them as they were.
                    if (searchCertificateDetailActivity.launchMode == 0) {
                        searchCertificateDetailActivity.cnicEditText.setText("");
                        // Unlike the kind 1 reset, this one also clears the passport and
                        // certificate number fields.
                        searchCertificateDetailActivity.passportEditText.setText("");
                        searchCertificateDetailActivity.certificateNoEditText.setText("");
                        searchCertificateDetailActivity.documentImageView.setImageDrawable(null);
                        searchCertificateDetailActivity.noDownloadLayout.setVisibility(View.VISIBLE);
                        searchCertificateDetailActivity.downloadResultLayout.setVisibility(View.INVISIBLE);
                        searchCertificateDetailActivity.crcHolderCheckBox.setChecked(false);
                        searchCertificateDetailActivity.cnicIssueDateText.setText(searchCertificateDetailActivity.getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                        searchCertificateDetailActivity.birthYearSpinner.setSelection(0);
                        if (searchCertificateDetailActivity.selectedTab.equals(searchCertificateDetailActivity.PAKISTANI_TAB)) {
                            searchCertificateDetailActivity.crcHolderCheckBox.setVisibility(View.VISIBLE);
                            searchCertificateDetailActivity.cnicIssueDateLayout.setVisibility(View.VISIBLE);
                        }
                        if (searchCertificateDetailActivity.selectedTab.equals(searchCertificateDetailActivity.FOREIGNER_TAB)) {
                            searchCertificateDetailActivity.crcHolderCheckBox.setVisibility(View.INVISIBLE);
                            searchCertificateDetailActivity.cnicIssueDateLayout.setVisibility(View.INVISIBLE);
                        }
                        // The birth-year layout is hidden on every reset here, whereas the kind 1
                        // reset shows it.
                        searchCertificateDetailActivity.birthYearLayout.setVisibility(View.INVISIBLE);
                    }
                    Certificate currentCertificate = searchCertificateDetailActivity.certificate;
                    searchCertificateDetailActivity.deleteDownloadedFile(CommonUtils.getFilePath(searchCertificateDetailActivity, currentCertificate.getTrackingId(), searchCertificateDetailActivity.certificateFileSuffixName, searchCertificateDetailActivity.pdfExtension));
                    searchCertificateDetailActivity.deleteDownloadedFile(CommonUtils.getFilePath(searchCertificateDetailActivity, currentCertificate.getTrackingId(), searchCertificateDetailActivity.thumbnailFileSuffixName, searchCertificateDetailActivity.jpgExtension));
                    return;
                }
                return;
            }
            case 9: {
                VerifyIdentityActivity verifyIdentityActivity = (VerifyIdentityActivity) this.target;
                Objects.requireNonNull(verifyIdentityActivity);
                ActivityCompat.requestPermissions(verifyIdentityActivity, new String[]{"android.permission.CAMERA"}, 1);
                return;
            }
            default:
                // Reached by every kind not matched above; the target must be a
                // VerifyVaccineInfoActivity.
                VerifyVaccineInfoActivity verifyVaccineInfoActivity = (VerifyVaccineInfoActivity) this.target;
                verifyVaccineInfoActivity.finish();
                return;
        }
    }

    /**
     * Receives content a keyboard commits and passes it to the target view. True means the view
     * took it, and false lets the caller fall back to its own handling, as ContentInputConnection
     * does.
     */
    public boolean onCommitContent(InputContent inputContent, int flags, Bundle bundle) {
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 25+ the permission must be
        // requested before the URI is handed on; if the request fails, the content is rejected
        // with false.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContent.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) inputContent.impl.getInputContentInfo();
            // The caller's bundle is copied rather than changed, and a null one is replaced, so
            // adding the info extra never alters the bundle the caller holds.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // Stores the platform InputContentInfo in the extras under the androidx key. Below API
            // 25 or without the grant flag, no key is added and the bundle passes through as
            // given, possibly null.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipDescription description = inputContent.impl.getDescription();
        Uri contentUri = inputContent.impl.getContentUri();
        ClipData.Item item = new ClipData.Item(contentUri);
        // A single ClipData item carries the content URI, labelled with the committed content's
        // description.
        ClipData clipData = new ClipData(description, item);
        // API 31+ uses a separate builder. Both builders get the same clip and source (SOURCE_INPUT_METHOD).
        ReceivedContent.Builder builder = sdkInt >= Build.VERSION_CODES.S ? new ReceivedContent.Api31Builder(clipData, ContentInfo.SOURCE_INPUT_METHOD) : new ReceivedContent.DefaultBuilder(clipData, ContentInfo.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContent.impl.getLinkUri());
        builder.setExtras(bundle);
        // A null result from performReceiveContent is reported as true; any non-null result is
        // reported as false.
        return ViewHelper.performReceiveContent(view, builder.build()) == null;
    }
}
