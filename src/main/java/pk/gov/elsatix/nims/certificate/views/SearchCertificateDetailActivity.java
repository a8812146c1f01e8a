/*
 * Drives one screen that looks up a vaccination certificate by CNIC or passport plus certificate
 * number, downloads it, and lists the passes stored on the device. Submitting runs a chain of
 * asynchronous tasks, each started from the previous one's success callback: ServiceCallTask feeds
 * searchResponseListener, which starts DocumentDownloadTask and then documentDownloadListener.
 * That listener starts PdfRenderTask and thumbnailDownloadListener, which starts
 * CertificateVerifyTask and then certificateSaveListener. The progress dialog shown in
 * submitSearch stays up across the chain; the failure branches shown here dismiss it before
 * alerting. The chosen tab, held in selectedTab, decides which input supplies the search value and
 * whether issue-date or birth-year data is sent. The camera scanner fills either the CNIC or the
 * certificate-number field, chosen by scanTarget.
 */
package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CertificateVerifyTask;
import app.certificate.CommonUtils;
import app.certificate.DocumentDownloadTask;
import app.certificate.PdfRenderTask;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ime.ActionHandler;
import callbacks.ServiceCallback;
import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;
import app.input.BirthYearSelectListener;
import app.input.CnicTextWatcher;
import app.service.ServiceCallTask;
import app.ui.CertificatesAdapter;
import app.ui.ConfirmationDialog;
import app.ui.DialogManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.camera.ScannerActivity;
import pk.gov.elsatix.nims.certificate.dto.Certificate;
import pk.gov.elsatix.nims.certificate.dto.CertificateRequest;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;

/**
 * Handles every tap in one onClick switched on view id, so each clickable view in onCreate is
 * wired to this activity rather than to its own listener.
 */
public class SearchCertificateDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The view fields are assigned in onCreate, and most later methods use them without null
     * checks, so those methods rely on onCreate having run first.
     */
    public TextView pakistaniTabText, foreignTabText, citizenNumberText, privacyPolicyText, generateCertificateText, cnicIssueDateText;
    public EditText cnicEditText, passportEditText, certificateNoEditText;
    public ConstraintLayout pakistaniTabLayout, foreignTabLayout, cnicLayout, passportLayout, noDownloadLayout,
            downloadResultLayout, cnicIssueDateLayout, birthYearLayout;
    public ImageView documentImageView;
    public Spinner birthYearSpinner;
    public RecyclerView downloadsRecyclerView;
    public CheckBox crcHolderCheckBox;
    public Certificate certificate;
    public int launchMode;
    public int selectedPosition;
    public DatePickerDialog issueDatePicker;


    public static final int DEFAULT_REQUEST = 0x00;


    /**
     * Runs when the user accepts the camera rationale dialog; the system answer comes back to
     * onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST_CODE.
     */
    public ConfirmationDialog.ConfirmationListener cameraPermissionListener = new ConfirmationDialog.ConfirmationListener() {
        @Override
        public void onConfirm() {
            ActivityCompat.requestPermissions(SearchCertificateDetailActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    };


    /**
     * Must match the code checked in onRequestPermissionsResult; any other code is passed to the
     * superclass.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x01;


    /**
     * Given to the recent-downloads list through RecentCertificateListener and built by
     * ActionHandler from this activity.
     */
    public ConfirmationDialog.ConfirmationListener deleteListener = new ActionHandler(this, 8);


    /**
     * First stage of the download chain: it accepts a response only when the HTTP status is 200,
     * the certificate response code is the string "200" and its data is non-empty. Any other
     * outcome dismisses the progress dialog and shows an alert.
     */
    public ServiceCallback searchResponseListener = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse response) {
            // A transport-level failure here gets the generic alert, not the server message.
            if(response.getStatus() == HttpURLConnection.HTTP_OK) {
                // A null or empty code is treated like a bad response rather than compared, so
                // equals below never runs on null.
                if(response.getCertificateResponse().getCode() != null && !response.getCertificateResponse().getCode().isEmpty()) {
                    // The code is compared as text, so a numeric 200 carried in another form, such
                    // as " 200", falls to the message branch.
                    if (response.getCertificateResponse().getCode().equals("200")) {
                        // Empty data counts as a failure even with code "200".
                        if (response.getCertificateResponse().getData() != null && !response.getCertificateResponse().getData().isEmpty()) {
                            String certificateBitmapString = response.getCertificateResponse().getData();
                            String filePath = null;
                            // The target name is built from the current search value and the
                            // "certificate" suffix with ".pdf". If building it throws, the chain
                            // stops here with the exception message as the alert.
                            try {
                                filePath = CommonUtils.getFilePath(SearchCertificateDetailActivity.this, getSearchValue(), certificateFileSuffixName, pdfExtension);
                            } catch (Exception e) {
                                e.printStackTrace();
                                DialogManager.getInstance().dismissProgress();
                                CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), e.getMessage());
                            }
                            // filePath stays null only when getFilePath threw, and that case has
                            // already dismissed the dialog and alerted.
                            if (filePath != null) {
                                new DocumentDownloadTask(SearchCertificateDetailActivity.this, documentDownloadListener).execute(certificateBitmapString, filePath);
                            }
                        } else {
                            DialogManager.getInstance().dismissProgress();
                            showGenericAlert();
                        }
                    } else {
                        // A non-"200" code shows the server's own message when it has one,
                        // otherwise the generic text.
                        DialogManager.getInstance().dismissProgress();
                        // Null and empty messages both fall back to showGenericAlert.
                        if (response.getCertificateResponse().getMessage() != null && !response.getCertificateResponse().getMessage().isEmpty())
                            CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), response.getCertificateResponse().getMessage());
                        else
                            showGenericAlert();
                    }
                } else {
                    DialogManager.getInstance().dismissProgress();
                    showGenericAlert();
                }
            } else {
                DialogManager.getInstance().dismissProgress();
                showGenericAlert();
            }
        }
    };


    /**
     * Second stage: after the PDF is written, it records its path and asks PdfRenderTask to render
     * a ".jpg" thumbnail next to it.
     */
    public DocumentDownloadTask.DocumentDownloadListener documentDownloadListener = new DocumentDownloadTask.DocumentDownloadListener() {
        @Override
        public void onSuccess(File file) {
            // Kept so a tap on the download result layout can reopen this file through
            // openCertificate.
            downloadedCertificatePath = file.getAbsolutePath();
            // PdfRenderTask receives a file Uri of the downloaded PDF, not its path string.
            Uri uri = Uri.fromFile(file);
            String thumbnailFilePath = null;
            // Uses the same search value as the PDF name with the "thumbnail" suffix, so both
            // files share a base name.
            try {
                thumbnailFilePath = CommonUtils.getFilePath(SearchCertificateDetailActivity.this, getSearchValue(), thumbnailFileSuffixName, jpgExtension);
            } catch (Exception e) {
                e.printStackTrace();
                DialogManager.getInstance().dismissProgress();
                CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), e.getMessage());
            }
            // thumbnailFilePath stays null only when getFilePath threw, and that has already
            // dismissed the dialog and alerted.
            if (thumbnailFilePath != null) {
                new PdfRenderTask(SearchCertificateDetailActivity.this, thumbnailDownloadListener).execute(uri, thumbnailFilePath);
            }
        }

        @Override
        public void onFailure() {
            // A failed download or write ends the chain with the failed-to-process alert.
            DialogManager.getInstance().dismissProgress();
            CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_failed_process_document));
        }
    };


    /**
     * Third stage: after the thumbnail is written, it builds the Certificate record for storage
     * and hands it to CertificateVerifyTask.
     */
    public PdfRenderTask.PdfRenderCallback thumbnailDownloadListener = new PdfRenderTask.PdfRenderCallback() {
        @Override
        public void onSuccess(File file) {
            // Stored for later use; the Certificate built below does not get this path set here.
            downloadedThumbnailPath = file.getAbsolutePath();
            Certificate certificate = new Certificate();
            certificate.setTrackingId(getSearchValue());
            // Matches the citizen type sent in submitSearch: "foreigner" for the foreign tab,
            // empty otherwise.
            certificate.setCitizenType(selectedTab.equals(FOREIGNER_TAB) ? "foreigner" : "");
            // Stamps the record with the current device date in the pattern two-digit day, short
            // month name, comma, four-digit year.
            certificate.setDownloadTime(new SimpleDateFormat("dd MMM, yyyy").format(Calendar.getInstance().getTime()));
            // Trimmed and upper-cased exactly as in submitSearch, so the stored number matches the
            // one searched.
            certificate.setCertificateNo(certificateNoEditText.getText().toString().trim().toUpperCase());

            // The local variable shadows the certificate field, which this chain leaves untouched.
            new CertificateVerifyTask(SearchCertificateDetailActivity.this, certificateSaveListener).execute(certificate);
        }

        @Override
        public void onFailure() {
            DialogManager.getInstance().dismissProgress();
            CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_failed_process_document));
        }
    };


    /**
     * Last stage: it persists the verified certificate, refreshes the list, then opens the pass.
     */
    public CertificateVerifyTask.CertificateVerifyListener certificateSaveListener = new CertificateVerifyTask.CertificateVerifyListener() {
        @Override
        public void onSuccess(Certificate certificate) {
            // Saving happens before loadDownloads so the reloaded list already includes this
            // certificate.
            CommonUtils.saveCertificate(certificate, SearchCertificateDetailActivity.this);
            // Published in the static CommonUtils.vaccinationPassPath, so other code reading that
            // field sees the latest pass.
            CommonUtils.vaccinationPassPath = certificate.getCertificatePath();
            // Rebuilds the adapter from storage rather than appending to the current list.
            loadDownloads();
            DialogManager.getInstance().dismissProgress();
            // openCertificate silently does nothing when the path is null, empty, or names a
            // missing or empty file.
            openCertificate(CommonUtils.vaccinationPassPath);
        }

        @Override
        public void onFailure() {
            DialogManager.getInstance().dismissProgress();
            CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_failed_to_save_document));
        }
    };


    /**
     * These strings are plain mutable instance fields, and comparisons use equals on them.
     * PAKISTANI_TAB and FOREIGNER_TAB are the only tab values acted on; selectedTab may also hold
     * whatever INTENT_CALLING_FROM carried.
     */
    public String selectedTab = "", PAKISTANI_TAB = "PAKISTANI", FOREIGNER_TAB = "FOREIGNER", trackingId = null, certificateNo = null,
            certificateFileSuffixName = "certificate", thumbnailFileSuffixName = "thumbnail",
            pdfExtension = ".pdf", jpgExtension = ".jpg", downloadedCertificatePath = "", downloadedThumbnailPath = "";


    /**
     * Replaced wholesale by each loadDownloads call and never left null after one.
     */
    public List<Certificate> certificates = new ArrayList<>();


    /**
     * Set by the scan icon click before the permission check, so startScanner still knows which
     * field to fill after the permission dialog returns.
     */
    public String scanTarget = "", CNIC_SCAN_TARGET = "CNIC_SCAN", CERTIFICATE_SCAN_TARGET = "CERTIFICATE_SCAN";


    /**
     * When true, both back paths restart the menu as a fresh task instead of returning to the
     * previous screen.
     */
    public boolean launchedFromReview = false;


    /**
     * Only read during onCreate prefill; submitSearch reads the on-screen controls instead.
     */
    public IssueDate issueDate = null;


    /**
     * Wires views, reads the launch extras, optionally prefills and submits a search, and finally
     * builds the issue-date picker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_certificate_detail);

        // The find-and-wire order below matters: later calls such as loadDownloads and the prefill
        // branch use views looked up here.
        pakistaniTabLayout = findViewById(R.id.constraintLayoutPakistaniNational);
        pakistaniTabLayout.setOnClickListener(this);
        pakistaniTabText = findViewById(R.id.textViewPakistaniNational);
        foreignTabLayout = findViewById(R.id.constraintLayoutForeignNational);
        foreignTabLayout.setOnClickListener(this);
        foreignTabText = findViewById(R.id.textViewForeignNational);
        cnicLayout = findViewById(R.id.constraintLayoutCnic);
        cnicEditText = findViewById(R.id.editTextCnic);
        passportLayout = findViewById(R.id.constraintLayoutPassport);
        passportEditText = findViewById(R.id.editTextPassport);
        Button submitButton = findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(this);
        noDownloadLayout = findViewById(R.id.constraintLayoutNoDownloadFound);
        downloadResultLayout = findViewById(R.id.constraintLayoutDownloadResult);
        downloadResultLayout.setOnClickListener(this);
        documentImageView = findViewById(R.id.imageViewDocumentPicture);
        citizenNumberText = findViewById(R.id.textViewCitizenNumber);
        downloadsRecyclerView = findViewById(R.id.recyclerViewDownloads);
        certificateNoEditText = findViewById(R.id.editTextCertificateNo);
        // A layout manager is set before loadDownloads attaches an adapter, so the list can lay
        // out its items.
        downloadsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Runs as soon as the list view exists, so stored downloads appear even when no search is
        // submitted.
        loadDownloads();
        privacyPolicyText = findViewById(R.id.textViewPrivacyPolicy);
        privacyPolicyText.setOnClickListener(this);
        ImageView scanCnicImageView = findViewById(R.id.imageViewSearchCnic);
        scanCnicImageView.setOnClickListener(this);
        generateCertificateText = findViewById(R.id.textViewGenerateNewCertificate);
        generateCertificateText.setOnClickListener(this);
        ImageView scanCertificateNoImageView = findViewById(R.id.imageViewScanCertificateNo);
        scanCertificateNoImageView.setOnClickListener(this);
        ImageView backImageView = findViewById(R.id.imageViewBack);
        backImageView.setOnClickListener(this);

        // The text is wrapped in a span and written back; setText with the span is what makes the
        // underline visible.
        SpannableString privacyPolicyString = new SpannableString(privacyPolicyText.getText());
        UnderlineSpan privacyPolicyUnderlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(privacyPolicyText, privacyPolicyString, privacyPolicyUnderlineSpan, 0, 0);
        privacyPolicyText.setText(privacyPolicyString);

        SpannableString generateCertificateString = new SpannableString(generateCertificateText.getText());
        UnderlineSpan generateCertificateUnderlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(generateCertificateText, generateCertificateString, generateCertificateUnderlineSpan, 0, 0);
        generateCertificateText.setText(generateCertificateString);

        crcHolderCheckBox = findViewById(R.id.checkBoxCrcHolder);
        crcHolderCheckBox.setOnClickListener(this);
        cnicIssueDateLayout = findViewById(R.id.constraintLayoutCnicIssueDate);
        cnicIssueDateLayout.setOnClickListener(this);
        cnicIssueDateText = findViewById(R.id.textViewCnicIssueDate);
        birthYearLayout = findViewById(R.id.constraintLayoutPorBirthYearSpinner);
        birthYearSpinner = findViewById(R.id.porBirthYearSpinner);

        // Attached before the prefill below, so the watcher also sees the text set
        // programmatically from the intent.
        cnicEditText.addTextChangedListener(new CnicTextWatcher(this));
        // The start year comes from a string resource parsed as an int, so a non-numeric value
        // would throw here at startup.
        List<String> yearList = CommonUtils.getYearList(Integer.parseInt(getString(R.string.activity_verify_identity_spinner_starting_year_value)));
        // The prompt sits at position 0, so positions 1 and up are real years. The submit check
        // "position < 1" and submitSearch's "position != 0" both rely on this.
        yearList.add(0, getString(R.string.activity_verify_identity_spinner_select_por_birth_year));
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthYearSpinner.setAdapter(yearAdapter);
        // The spinner's selection handling lives in BirthYearSelectListener, which receives this
        // activity.
        birthYearSpinner.setOnItemSelectedListener(new BirthYearSelectListener(SearchCertificateDetailActivity.this));

        // Each extra is read only when present, so missing extras keep the field defaults.
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("INTENT_TRACKING_ID"))
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");

        if(intent != null && intent.hasExtra("INTENT_CALLING_FROM"))
            selectedTab = intent.getStringExtra("INTENT_CALLING_FROM");

        if(intent != null && intent.hasExtra("INTENT_CERTIFICATE_NO"))
            certificateNo = intent.getStringExtra("INTENT_CERTIFICATE_NO");

        if(intent != null && intent.hasExtra("INTENT_LAUNCHED_FROM_REVIEW_SCREEN"))
            launchedFromReview = intent.getBooleanExtra("INTENT_LAUNCHED_FROM_REVIEW_SCREEN", false);

        if(intent != null && intent.hasExtra("INTENT_ISSUE_DATE"))
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");

        // An absent or empty INTENT_CALLING_FROM defaults to the Pakistani tab. Any other
        // non-empty value is kept as is and matches neither tab below.
        if(selectedTab.isEmpty())
            selectedTab = PAKISTANI_TAB;

        // The prefill and automatic search run only with a non-empty tracking id, a non-empty
        // certificate number and an IssueDate.
        if(trackingId != null && !trackingId.isEmpty() && certificateNo != null && !certificateNo.isEmpty() && issueDate != null) {
            // The tab must be selected before the fields are filled, because selectPakistaniTab
            // and selectForeignTab clear all inputs.
            if(selectedTab.equals(PAKISTANI_TAB)) {
                // Also resets CRC, issue-date and birth-year visibility to their Pakistani
                // defaults, which the branches below then adjust.
                selectPakistaniTab();
                // Set before isCnicStartingWithLetter is called below, since that check reads this
                // field.
                cnicEditText.setText(trackingId);
                certificateNoEditText.setText(certificateNo);
                if(issueDate != null) {
                    // For a CRC holder, both the issue-date and birth-year inputs are hidden and
                    // the issue-date text returns to its prompt label.
                    if(issueDate.isCrc()) {
                        crcHolderCheckBox.setChecked(true);
                        cnicIssueDateLayout.setVisibility(View.INVISIBLE);
                        birthYearLayout.setVisibility(View.INVISIBLE);
                        cnicIssueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                    } else if (isCnicStartingWithLetter()) {
                        // With an empty stored value, nothing here changes, and the defaults from
                        // selectPakistaniTab remain on screen.
                        if(issueDate.getCnicIssueDate() != null && !issueDate.getCnicIssueDate().isEmpty()) {
                            String year = issueDate.getCnicIssueDate();

                            // Rebuilds the same list the spinner adapter holds, prompt first, so
                            // an index found here is a valid spinner position.
                            List<String> years = CommonUtils.getYearList(Integer.parseInt(getString(R.string.activity_verify_identity_spinner_starting_year_value)));
                            years.add(0, getString(R.string.activity_verify_identity_spinner_select_por_birth_year));
                            // Stays 0, the prompt, when the stored value matches no year. For
                            // example, a year before the resource start year would leave the
                            // spinner unselected and submitSearch would send "".
                            int position = 0;
                            for (int index = 0; index < years.size(); index++) {
                                if (year.equalsIgnoreCase(years.get(index))) {
                                    position = index;
                                    break;
                                }
                            }
                            // Selecting a position may notify BirthYearSelectListener, as user
                            // selection would.
                            birthYearSpinner.setSelection(position);
                            birthYearLayout.setVisibility(View.VISIBLE);
                            crcHolderCheckBox.setChecked(false);
                            cnicIssueDateLayout.setVisibility(View.INVISIBLE);
                            crcHolderCheckBox.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The stored issue date is shown as text; submitSearch later sends
                        // whatever this text view holds, including the prompt label when no date
                        // was stored.
                        if(issueDate.getCnicIssueDate() != null && !issueDate.getCnicIssueDate().isEmpty())
                            cnicIssueDateText.setText(issueDate.getCnicIssueDate());
                        else
                            cnicIssueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                        // Restores the default layout for a numeric CNIC: issue date shown, CRC
                        // option shown and unchecked.
                        birthYearLayout.setVisibility(View.INVISIBLE);
                        crcHolderCheckBox.setChecked(false);
                        cnicIssueDateLayout.setVisibility(View.VISIBLE);
                        crcHolderCheckBox.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A separate if rather than else: when selectedTab matches neither tab, no fields are
            // filled but the search below still runs.
            if(selectedTab.equals(FOREIGNER_TAB)) {
                // Clears the fields before they are set, as with the Pakistani tab.
                selectForeignTab();
                passportEditText.setText(trackingId);
                certificateNoEditText.setText(certificateNo);
            }
            // The automatic search skips the onClick validation and network check.
            submitSearch();
        }

        // The picker opens on today's date, taken when the activity is created.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Built after the prefill branch, so an automatic search never depends on it; the chosen
        // date is handled by DateSetListener.
        issueDatePicker = new DatePickerDialog(SearchCertificateDetailActivity.this, R.style.DatePickerDialogTheme, new DateSetListener(SearchCertificateDetailActivity.this, 6), year, month, day);
        // Dates after today cannot be picked.
        issueDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }


    /**
     * Switches the form to CNIC entry and resets every input, including the certificate number.
     * The previous result view is cleared back to the no-download state, so switching tabs
     * discards typed data.
     */
    public final void selectPakistaniTab() {
        selectedTab = PAKISTANI_TAB;
        pakistaniTabLayout.setBackground(getDrawable(R.drawable.pakistani_national_tab_selected));
        pakistaniTabText.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
        cnicLayout.setVisibility(View.VISIBLE);
        cnicEditText.setText("");
        foreignTabLayout.setBackground(getDrawable(R.drawable.foreign_national_tab_unselected));
        foreignTabText.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
        passportLayout.setVisibility(View.INVISIBLE);
        passportEditText.setText("");
        certificateNoEditText.setText("");
        documentImageView.setImageDrawable(null);
        noDownloadLayout.setVisibility(View.VISIBLE);
        downloadResultLayout.setVisibility(View.INVISIBLE);
        cnicIssueDateLayout.setVisibility(View.VISIBLE);
        cnicIssueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
        crcHolderCheckBox.setVisibility(View.VISIBLE);
        crcHolderCheckBox.setChecked(false);
        birthYearLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Mirror of selectPakistaniTab for passport entry: the CRC checkbox and issue-date input are
     * hidden and unchecked so no Pakistani-only data is sent.
     */
    public final void selectForeignTab() {
        selectedTab = FOREIGNER_TAB;
        foreignTabLayout.setBackground(getDrawable(R.drawable.foreign_national_tab_selected));
        foreignTabText.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
        passportLayout.setVisibility(View.VISIBLE);
        passportEditText.setText("");
        pakistaniTabLayout.setBackground(getDrawable(R.drawable.pakistani_national_tab_unselected));
        pakistaniTabText.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
        cnicLayout.setVisibility(View.INVISIBLE);
        cnicEditText.setText("");
        certificateNoEditText.setText("");
        documentImageView.setImageDrawable(null);
        noDownloadLayout.setVisibility(View.VISIBLE);
        downloadResultLayout.setVisibility(View.INVISIBLE);
        cnicIssueDateLayout.setVisibility(View.INVISIBLE);
        cnicIssueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
        crcHolderCheckBox.setVisibility(View.INVISIBLE);
        crcHolderCheckBox.setChecked(false);
        birthYearLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * The ids are compared in a switch, so each must be a compile-time constant in this module's R
     * class.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constraintLayoutPakistaniNational:
                selectPakistaniTab();
                break;

            case R.id.constraintLayoutForeignNational:
                selectForeignTab();
                break;

            // Checks run in a fixed order and only the first failure is reported, so one alert
            // appears per tap.
            case R.id.buttonSubmit:
                boolean isEverythingWell = true;
                // A trimmed CNIC shorter than 13 characters is rejected. For example,
                // "1234567890123" passes and "123456789012" does not.
                if(selectedTab.equals(PAKISTANI_TAB) && (ViewTextHelper.isEditTextEmpty(cnicEditText) || cnicEditText.getText().toString().trim().length() < 13)) {
                    CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_cnic_nicop_poc_por));
                    isEverythingWell = false;
                } else if(selectedTab.equals(FOREIGNER_TAB) && !(!ViewTextHelper.isEditTextEmpty(passportEditText))) {
                    CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_passport_number));
                    isEverythingWell = false;
                } else if(ViewTextHelper.isEditTextEmpty(certificateNoEditText)) {
                    CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_certificate_no));
                    isEverythingWell = false;
                } else if(selectedTab.equals(PAKISTANI_TAB)) {
                    // Letter-first CNICs need a real birth year; position 0 is the prompt.
                    if(isCnicStartingWithLetter() && birthYearSpinner.getSelectedItemPosition() < 1) {
                        CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_verify_identity_alert_select_por_birth_year));
                        isEverythingWell = false;
                    } else if(!isCnicStartingWithLetter() && !isCrcHolderChecked() && (ViewTextHelper.isTextViewEmpty(cnicIssueDateText) || ViewTextHelper.getTextViewValue(cnicIssueDateText).equalsIgnoreCase(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date)))) {
                        CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_verify_identity_alert_select_cnic_issue_date));
                        isEverythingWell = false;
                    }
                }
                // The network check runs only after validation passes, so input errors are
                // reported even when offline.
                if(isEverythingWell) {
                    if(!CommonUtils.isNetworkAvailable(SearchCertificateDetailActivity.this))
                        CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    else
                        submitSearch();
                }
                break;

            // Reopens the last downloaded file, if any; with the initial empty path nothing
            // happens.
            case R.id.constraintLayoutDownloadResult:
                openCertificate(downloadedCertificatePath);
                break;

            // Opens through openUrl, which does nothing when no app can handle the link.
            case R.id.textViewPrivacyPolicy:
                openUrl(getString(R.string.activity_search_certificate_privacy_policy_url));
                break;

            case R.id.textViewGenerateNewCertificate:
                openUrl(getString(R.string.activity_search_certificate_generate_new_certificate_url));
                break;

            // Below Android M, runtime permission checks are skipped because the camera permission
            // is granted at install time.
            case R.id.imageViewSearchCnic:
                scanTarget = CNIC_SCAN_TARGET;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    checkCameraPermissionAndScan();
                else
                    startScanner();
                break;

            case R.id.imageViewScanCertificateNo:
                scanTarget = CERTIFICATE_SCAN_TARGET;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    checkCameraPermissionAndScan();
                else
                    startScanner();
                break;

            // The checkbox state has already toggled by the time onClick runs, so isChecked
            // reflects the new state.
            case R.id.checkBoxCrcHolder:
                if (crcHolderCheckBox.isChecked())
                    cnicIssueDateLayout.setVisibility(View.INVISIBLE);
                else
                    cnicIssueDateLayout.setVisibility(View.VISIBLE);
                // Any picked date is dropped on every toggle, so the user must pick it again after
                // unchecking.
                cnicIssueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                break;

            // The label is reset before the picker opens, so dismissing the picker leaves no date
            // and validation will ask again.
            case R.id.constraintLayoutCnicIssueDate:
                cnicIssueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                if (issueDatePicker != null)
                    issueDatePicker.show();
                break;

            case R.id.imageViewBack:
                // Same back handling as onBackPressed; keep both in step.
                if(launchedFromReview) {
                    Intent reviewIntent = new Intent(SearchCertificateDetailActivity.this, MenuActivity.class);
                    // NEW_TASK with CLEAR_TASK makes the menu the only activity left in the task.
                    reviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(reviewIntent);
                    finish();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Builds the request from the current fields, shows the progress dialog and starts the
     * download chain; the response arrives in searchResponseListener.
     */
    public final void submitSearch() {
        CertificateRequest request = new CertificateRequest();
        request.setTrackingId(getSearchValue());
        request.setCitizenType(selectedTab.equals(FOREIGNER_TAB) ? "foreigner" : "");
        request.setCertificateNumber(certificateNoEditText.getText().toString().trim().toUpperCase());
        // Stays "" for the foreign tab and for any tab value other than the Pakistani one.
        String issueDate = "";
        if(selectedTab.equals(PAKISTANI_TAB)) {
            // The three Pakistani cases: a letter-first CNIC sends the selected year, or "" for
            // the prompt; a CRC holder sends ""; otherwise the issue-date text is sent as
            // displayed.
            if(isCnicStartingWithLetter())
                issueDate = birthYearSpinner.getSelectedItemPosition() != 0? birthYearSpinner.getSelectedItem().toString() : "";
            else if(!isCnicStartingWithLetter() && isCrcHolderChecked())
                issueDate = "";
            else
                issueDate = cnicIssueDateText.getText().toString();
        }
        // The same field carries either a birth year or an issue date, depending on the case
        // above.
        request.setIssueDate(issueDate);
        // The tracking id and CNIC get the same value: the CNIC lower-cased on the Pakistani tab,
        // the passport upper-cased on the foreign tab.
        request.setCnic(getSearchValue());
        request.setCrcHolder(isCrcHolderChecked());
        // Shown before the task starts; the stages of the chain are what dismiss it.
        DialogManager.getInstance().showProgress(SearchCertificateDetailActivity.this);
        new ServiceCallTask(searchResponseListener, SearchCertificateDetailActivity.this, 0).execute(request);
    }


    /**
     * Asks through the app's own confirmation dialog before the system prompt; cancelling that
     * dialog leaves scanning unstarted.
     */
    public final void checkCameraPermissionAndScan() {
        boolean cameraPermission = ContextCompat.checkSelfPermission(SearchCertificateDetailActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!cameraPermission) {
            DialogManager.getInstance().showConfirmation(SearchCertificateDetailActivity.this, getString(R.string.alert_dialog_label_icon_type_error),
                    getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                    getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_message),
                    getString(R.string.ok), getString(R.string.cancel), cameraPermissionListener);
        } else {
            startScanner();
        }
    }


    /**
     * Clears the target field before launching, so a cancelled scan leaves it empty. The request
     * codes 100 and 101 tell onActivityResult which field to fill.
     */
    public final void startScanner() {
        // With an empty scanTarget, neither branch runs and no scanner starts.
        if(scanTarget.equals(CNIC_SCAN_TARGET)) {
            cnicEditText.setText("");
            Intent intent = new Intent(SearchCertificateDetailActivity.this, ScannerActivity.class);
            intent.putExtra("SCAN_QR_LABEL_TEXT", getString(R.string.activity_download_generate_certificate_selection_intent_text_scan_qr_code_or_bar_code_on_cnic));
            startActivityForResult(intent, 100);
        } else if(scanTarget.equals(CERTIFICATE_SCAN_TARGET)) {
            certificateNoEditText.setText("");
            Intent intent = new Intent(SearchCertificateDetailActivity.this, ScannerActivity.class);
            intent.putExtra("SCAN_QR_LABEL_TEXT", getString(R.string.activity_download_generate_certificate_selection_intent_text_scan_bar_code_on_vaccination_certificate));
            startActivityForResult(intent, 101);
        }
    }


    /**
     * Only the camera request is handled here; exceptions from either path are printed and
     * swallowed.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        try {
            // A denial shows an alert; a grant goes straight to startScanner with the scanTarget
            // already set.
            if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
                HashMap<String, Integer> permissionResults = new HashMap<String, Integer>();
                // Camera is pre-set to denied, so a result array without the camera entry, such as
                // a cancelled request, counts as a denial.
                permissionResults.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
                // Assumes permissions and grantResults have equal length; an exception would be
                // caught below.
                for (int index = 0; index < permissions.length; index++) {
                    permissionResults.put(permissions[index], grantResults[index]);
                }
                if (permissionResults.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title), getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
                } else {
                    startScanner();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only RESULT_OK results are handled, and each requires both the "DATA" and "FORMAT" extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 100 matches the CNIC scan started in startScanner; the raw value is normalised by
            // CommonUtils.formatSearchValue using the barcode format.
            if (requestCode == 100) {
                if (data != null && data.hasExtra("DATA") && data.hasExtra("FORMAT")) {
                    String barcodeValue = data.getExtras().getString("DATA");
                    int barcodeSymbology = data.getExtras().getInt("FORMAT");
                    // An empty scan leaves the field as startScanner cleared it.
                    if (barcodeValue != null && !barcodeValue.isEmpty()) {
                        barcodeValue = CommonUtils.formatSearchValue(barcodeSymbology, barcodeValue);
                        cnicEditText.setText(barcodeValue);
                        // Moves the cursor to the end of the inserted text.
                        cnicEditText.setSelection(cnicEditText.getText().toString().length());
                    }
                }
            } else if (requestCode == 101) {
                // 101 matches the certificate-number scan started in startScanner.
                if (data != null && data.hasExtra("DATA") && data.hasExtra("FORMAT")) {
                    String barcodeValue = data.getExtras().getString("DATA");
                    int barcodeSymbology = data.getExtras().getInt("FORMAT");
                    if (barcodeValue != null && !barcodeValue.isEmpty()) {
                        // Line breaks are removed before the length check, so "AB12\n34" becomes
                        // "AB1234", six characters, and is kept if the format is 1.
                        barcodeValue = barcodeValue.replaceAll("(\\r|\\n)", "");
                        // Only barcode format 1 with more than five characters is accepted as a certificate number
                        if(barcodeSymbology == 1)
                            barcodeValue = barcodeValue.length() > 5 ? barcodeValue : "";
                        else
                            barcodeValue = "";
                        // A rejected scan writes "", so the field is cleared and not left holding
                        // raw barcode text.
                        certificateNoEditText.setText(barcodeValue);
                        certificateNoEditText.setSelection(certificateNoEditText.getText().toString().length());
                    }
                }
            }
        }
    }


    /**
     * Reloads the stored certificates and rebuilds the adapter each time, so the list reflects the
     * latest storage after a save.
     */
    public final void loadDownloads() {
        // A null result from storage becomes an empty list, so the adapter and its listener never
        // iterate null.
        certificates = CommonUtils.getCertificates(SearchCertificateDetailActivity.this);
        if(certificates == null)
            certificates = new ArrayList<>();
        // The adapter receives the same list object as the certificates field.
        CertificatesAdapter adapter = new CertificatesAdapter(SearchCertificateDetailActivity.this, certificates);
        // A tap opens the pass, a long press asks deleteListener to delete it.
        adapter.listener = new RecentCertificateListener(this);
        downloadsRecyclerView.setAdapter(adapter);
    }


    /**
     * The recent-downloads adapter reaches this screen through the listener's activity.
     */
    public static class RecentCertificateListener implements CertificatesAdapter.CertificateActionListener {
        /**
         * Held so the listener can reach this screen's methods and fields.
         */
        public final SearchCertificateDetailActivity activity;

        public RecentCertificateListener(SearchCertificateDetailActivity activity) {
            this.activity = activity;
        }
    }


    /**
     * Deletes only a file that exists and is non-empty; the boolean result of delete is ignored.
     */
    public final void deleteDownloadedFile(String filePath) {
        File file = new File(filePath);
        if(file.exists() && file.length() > 0)
            file.delete();
    }


    /**
     * The value differs by tab: the CNIC trimmed and lower-cased, or the passport trimmed and
     * upper-cased. For example, " ab1234567 " on the foreign tab gives "AB1234567". Any other tab
     * value gives "".
     */
    public final String getSearchValue() {
        if(selectedTab.equals(PAKISTANI_TAB))
            return cnicEditText.getText().toString().trim().toLowerCase();
        else if(selectedTab.equals(FOREIGNER_TAB))
            return passportEditText.getText().toString().trim().toUpperCase();
        else
            return "";
    }


    /**
     * Reads the checkbox directly, so it reflects the checked state even while the checkbox is
     * hidden.
     */
    public final boolean isCrcHolderChecked() {
        return crcHolderCheckBox.isChecked();
    }


    /**
     * Decides between the birth-year and issue-date flows: for example, "X123..." is true and
     * "35202..." is false.
     */
    public final boolean isCnicStartingWithLetter() {
        String cnicValue = ViewTextHelper.getEditTextValue(cnicEditText);
        // Null or empty values return false. Character.isAlphabetic accepts any Unicode letter,
        // not just ASCII.
        if(cnicValue == null || cnicValue.isEmpty() || cnicValue.length() <= 0 || !Character.isAlphabetic(cnicValue.charAt(0)))
            return false;
        return true;
    }


    /**
     * Pads values below 10 with a leading zero: 7 gives "07", and 12 stays "12".
     */
    public final String formatTwoDigits(int value) {
        if(value < 10) {
            return new DecimalFormat("00").format(value);
        } else {
            return String.valueOf(value);
        }
    }


    /**
     * resolveActivity guards startActivity, which would throw ActivityNotFoundException when no
     * app handles the Uri.
     */
    public final void openUrl(String url) {
        Uri webPage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        if(intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }


    /**
     * Opens the pass viewer only for an existing non-empty file and passes its absolute path;
     * other paths are ignored without an alert.
     */
    public final void openCertificate(String certificatePath) {
        if(certificatePath == null || certificatePath.isEmpty())
            return;
        File certificateFile = new File(certificatePath);
        if(certificateFile.exists() && certificateFile.length() > 0) {
            Intent intent = new Intent(SearchCertificateDetailActivity.this, ViewVaccinationPassActivity.class);
            intent.putExtra("INTENT_CERTIFICATE_PATH", certificateFile.getAbsolutePath());
            startActivity(intent);
        }
    }


    /**
     * Shared fallback alert for search responses that carry no usable message.
     */
    public final void showGenericAlert() {
        CommonUtils.showAlert(SearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }


    /**
     * Mirrors the back icon: from the review screen it restarts the menu as a new task, otherwise
     * it uses normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if(launchedFromReview) {
            Intent reviewIntent = new Intent(SearchCertificateDetailActivity.this, MenuActivity.class);
            reviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(reviewIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
