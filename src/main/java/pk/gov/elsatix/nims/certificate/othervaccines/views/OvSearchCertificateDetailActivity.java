/*
 * Looks up a vaccination certificate for a national identity number or a passport-style number,
 * then downloads the certificate, saves it and opens it. The submit button validates the form and
 * calls requestFullyVaccinated; a prefilled launch from intent extras makes the same call straight
 * from onCreate. The reply then passes through a chain of listeners: fullyVaccinatedListener,
 * certificateRequestListener, certificateFileListener, thumbnailFileListener and finally
 * pdfDownloadListener, each of which starts the next task. The progress dialog stays up across
 * this chain. Any branch that stops the chain dismisses it, and so does the last step.
 * fullyVaccinatedResponse is stored by the first step and supplies the tracking id that later
 * steps use for file names and for the saved record.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import app.vaccine.adapters.CertificateAdapter;
import callbacks.ServiceCallback;
import app.certificate.CommonUtils;
import app.certificate.DocumentDownloadTask;
import app.certificate.PdfRenderTask;
import app.certificate.VaccineVerifyTask;
import app.certificate.listeners.CertSearchItemSelectedListener;
import app.certificate.listeners.CertSearchTextWatcher;
import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;
import app.service.FullyVaccinatedRequester;
import app.service.ServiceCallTask;
import app.ui.ConfirmationDialog;
import app.ui.DialogManager;
import app.ime.ActionHandler;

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
import pk.gov.elsatix.nims.certificate.dto.CertificateRequest;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedRequest;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedResponse;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.dto.VaccineCertificate;
import pk.gov.elsatix.nims.certificate.views.MenuActivity;
import pk.gov.elsatix.nims.certificate.views.ViewVaccinationPassActivity;

public class OvSearchCertificateDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced on every loadDownloads call and handed to a new CertificateAdapter, so it always
     * mirrors the stored certificates as of the last reload.
     */
    public List<VaccineCertificate> recentCertificates = new ArrayList<>();

    public ConstraintLayout pakistaniTabLayout, noDownloadLayout, downloadResultLayout, cnicLayout, issueDateLayout, birthYearLayout;
    public TextView pakistaniTabText, privacyPolicyText, generateNewCertificateText, citizenNumberText, issueDateText,vaccineNameText;
    public ImageView thumbnailImageView;
    public EditText cnicEditText;
    public RecyclerView downloadsRecyclerView;
    public CheckBox crcHolderCheckBox;
    public DatePickerDialog issueDatePicker;
    public Spinner birthYearSpinner;

    public IssueDate issueDate = null;
    /**
     * scanTarget is set by the scan icon click before the camera permission check. It is read
     * later in launchScanner, which may run only after the separate permission callback, so the
     * choice has to live in a field.
     */
    public String scanTarget = "", cnicScanTarget = "CNIC_SCAN", certificateScanTarget = "CERTIFICATE_SCAN";
    public boolean launchedFromReviewScreen = false;

    public int selectedPosition, launchMode;
    public static final int MAX_CAMERA_REQUEST_CODE = 0;
    public String callingFrom = "";
    /**
     * callingFrom is compared against these two values to choose the citizen type and whether the
     * issue date or birth year is sent.
     */
    public String pakistaniNationalityValue = "PAKISTANI";
    public String foreignNationalityValue = "FOREIGNER";
    /**
     * Taken from the launch intent and only used to prefill the number field. The tracking id sent
     * in the certificate request comes from fullyVaccinatedResponse instead.
     */
    public String trackingId = null;
    /**
     * getFilePath combines the suffix and extension below with the response tracking id, so the
     * certificate and its thumbnail get matching names.
     */
    public String certificateFileSuffixName = "certificate";
    public String thumbnailFileSuffixName = "thumbnail";
    public String pdfExtension = ".pdf";
    public String jpgExtension = ".jpg";

    /**
     * Empty until a certificate file has been written. While it is empty, tapping the result
     * layout does nothing, because openCertificate skips empty paths.
     */
    public String downloadedCertificatePath = "", downloadedThumbnailPath = "";
    public VaccineCertificate selectedCertificate;

    public Vaccine selectedVaccine;

    /**
     * Assigned only when the eligibility reply carries code "200". Until then trackingIdOrEmpty
     * returns "".
     */
    public FullyVaccinatedResponse fullyVaccinatedResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.activity_search_certificate_detail_ov);

        pakistaniTabLayout = findViewById(R.id.constraintLayoutPakistaniNational);
        pakistaniTabLayout.setOnClickListener(this);

        pakistaniTabText = findViewById(R.id.textViewPakistaniNational);

        ConstraintLayout foreignTabLayout = findViewById(R.id.constraintLayoutForeignNational);
        foreignTabLayout.setOnClickListener(this);

        cnicLayout = findViewById(R.id.constraintLayoutCnic);

        cnicEditText = findViewById(R.id.editTextCnic);

        Button submitButton = findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(this);

        noDownloadLayout = findViewById(R.id.constraintLayoutNoDownloadFound);
        downloadResultLayout = findViewById(R.id.constraintLayoutDownloadResult);
        downloadResultLayout.setOnClickListener(this);

        thumbnailImageView = findViewById(R.id.imageViewDocumentPicture);

        citizenNumberText = findViewById(R.id.textViewCitizenNumber);

        downloadsRecyclerView = findViewById(R.id.recyclerViewDownloads);
        downloadsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Runs after the layout manager is attached, so the adapter set inside loadDownloads has
        // one to draw with.
        loadDownloads();

        privacyPolicyText = findViewById(R.id.textViewPrivacyPolicy);
        privacyPolicyText.setOnClickListener(this);

        ImageView searchCnicImageView = findViewById(R.id.imageViewSearchCnic);

        searchCnicImageView.setOnClickListener(this);

        generateNewCertificateText = findViewById(R.id.textViewGenerateNewCertificate);
        generateNewCertificateText.setOnClickListener(this);

        ImageView backImageView = findViewById(R.id.imageViewBack);
        backImageView.setOnClickListener(this);

        ConstraintLayout nationalityLayout = findViewById(R.id.constraintLayoutNationality);
        nationalityLayout.setOnClickListener(this);
        vaccineNameText = findViewById(R.id.textViewNationality);

        // The view text is wrapped in a SpannableString so that an underline span can be attached,
        // and is then set back on the view.
        SpannableString privacyPolicyTextContent = new SpannableString(privacyPolicyText.getText());
        UnderlineSpan privacyPolicyUnderlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(privacyPolicyText, privacyPolicyTextContent, privacyPolicyUnderlineSpan, 0, 0);
        privacyPolicyText.setText(privacyPolicyTextContent);

        SpannableString generateNewCertificateTextContent = new SpannableString(generateNewCertificateText.getText());
        UnderlineSpan generateNewCertificateUnderlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(generateNewCertificateText, generateNewCertificateTextContent, generateNewCertificateUnderlineSpan, 0, 0);
        generateNewCertificateText.setText(generateNewCertificateTextContent);

        crcHolderCheckBox = findViewById(R.id.checkBoxCrcHolder);
        crcHolderCheckBox.setOnClickListener(this);

        issueDateLayout = findViewById(R.id.constraintLayoutCnicIssueDate);
        issueDateLayout.setOnClickListener(this);

        issueDateText = findViewById(R.id.textViewCnicIssueDate);

        birthYearLayout = findViewById(R.id.constraintLayoutPorBirthYearSpinner);
        birthYearSpinner = findViewById(R.id.porBirthYearSpinner);

        cnicEditText.addTextChangedListener(new CertSearchTextWatcher(this));

        // The first year of the birth-year list comes from a string resource. parseInt throws if
        // that resource is not a plain integer.
        int start = Integer.parseInt(getString(R.string.activity_verify_identity_spinner_starting_year_value));
        List<String> years = CommonUtils.getYearList(start);
        String yearsDefaultValue = getString(R.string.activity_verify_identity_spinner_select_por_birth_year);
        // The placeholder is put at index 0, so spinner position 0 means that no year was picked.
        // The submit check (< 1) and birthYearOrIssueDate (!= 0) both rely on this.
        years.add(0, yearsDefaultValue);
        ArrayAdapter<String> birthYearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
        birthYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthYearSpinner.setAdapter(birthYearAdapter);
        birthYearSpinner.setOnItemSelectedListener(new CertSearchItemSelectedListener(this));

        Intent intent = getIntent();
        // Each extra is read only when present. A missing one keeps the field default, for example
        // callingFrom stays "" until the check below.
        if (intent != null && intent.hasExtra("INTENT_TRACKING_ID")) {
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        }
        if (intent != null && intent.hasExtra("INTENT_CALLING_FROM")) {
            callingFrom = intent.getStringExtra("INTENT_CALLING_FROM");
        }
        if (intent != null && intent.hasExtra("INTENT_LAUNCHED_FROM_REVIEW_SCREEN")) {
            launchedFromReviewScreen = intent.getBooleanExtra("INTENT_LAUNCHED_FROM_REVIEW_SCREEN", false);
        }
        if (intent != null && intent.hasExtra("INTENT_VACCINE")) {
            selectedVaccine = (Vaccine)intent.getSerializableExtra("INTENT_VACCINE");
        }
        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE")) {
            issueDate = (IssueDate)intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }

        // No caller type given means the Pakistani national flow.
        if (callingFrom.isEmpty()) {
            callingFrom = pakistaniNationalityValue;
        }

        // The form is prefilled and the lookup starts only when a number, a vaccine and an
        // issue-date object were all passed in.
        if (trackingId != null && !trackingId.isEmpty() &&
                selectedVaccine != null && issueDate != null) {

            if (callingFrom.equals(pakistaniNationalityValue)) {
                cnicEditText.setText(trackingId);

                if (issueDate != null) {
                    // CRC holders send no date, so both the date field and the birth-year field
                    // are hidden and the date label is reset.
                    if (issueDate.isCrc()) {
                        crcHolderCheckBox.setChecked(true);
                        issueDateLayout.setVisibility(View.INVISIBLE);

                        birthYearLayout.setVisibility(View.INVISIBLE);
                        issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                    }
                    else {
                        // isPassportNumber reads cnicEditText, which was filled just above, so the
                        // number must be set before this branch is chosen.
                        if (isPassportNumber()) {
                            if (issueDate.getCnicIssueDate() != null && !issueDate.getCnicIssueDate().isEmpty()) {
                                // For passport-style numbers the stored cnicIssueDate holds the
                                // birth year, not a date.
                                String birthYear = issueDate.getCnicIssueDate();
                                // The list is rebuilt exactly as it was for the spinner adapter,
                                // so an index found here equals a spinner position. For example, a
                                // stored "1990" found at index 5 selects spinner position 5.
                                List<String> yearOptions = CommonUtils.getYearList(Integer.parseInt(getString(R.string.activity_verify_identity_spinner_starting_year_value)));
                                yearOptions.add(0, getString(R.string.activity_verify_identity_spinner_select_por_birth_year));
                                // falls back to the placeholder entry when the year is not listed
                                int birthYearPosition = 0;
                                for (int i = 0; i < yearOptions.size(); i++) {
                                    if (birthYear.equalsIgnoreCase(yearOptions.get(i))) {
                                        birthYearPosition = i;
                                        break;
                                    }
                                }
                                birthYearSpinner.setSelection(birthYearPosition);
                                birthYearLayout.setVisibility(View.VISIBLE);

                                crcHolderCheckBox.setChecked(false);

                                // Passport-style holders use only the birth year, so the
                                // issue-date field and the CRC checkbox are hidden and the box
                                // stays unchecked.
                                issueDateLayout.setVisibility(View.INVISIBLE);
                                crcHolderCheckBox.setVisibility(View.INVISIBLE);

                            }
                        }
                        else {
                            // A stored date is shown as the field text. Otherwise the label is
                            // shown, and submit treats the label as "no date".
                            if (issueDate.getCnicIssueDate() != null && !issueDate.getCnicIssueDate().isEmpty()) {
                                issueDateText.setText(issueDate.getCnicIssueDate());
                            }
                            else {
                                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                            }
                            birthYearLayout.setVisibility(View.INVISIBLE);
                            crcHolderCheckBox.setChecked(false);
                            issueDateLayout.setVisibility(View.VISIBLE);
                            crcHolderCheckBox.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else if (callingFrom.equals(foreignNationalityValue)) {

            }

            // The vaccine label is filled before the request so the screen matches what is sent.
            // The request here skips the submit-button validation.
            showSelectedVaccine();

            requestFullyVaccinated();
        }

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date.
        issueDatePicker = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DateSetListener(this, 2), year, month, day);
        // Setting the maximum to today makes future issue dates impossible to pick.
        issueDatePicker.getDatePicker().setMaxDate(cal.getTimeInMillis());

    }

    @Override
    public void onBackPressed() {
        // When opened from the review screen, back goes to a fresh MenuActivity. NEW_TASK with
        // CLEAR_TASK drops the existing task, so back cannot return into the earlier flow.
        if (launchedFromReviewScreen) {
            Intent intent = new Intent(OvSearchCertificateDetailActivity.this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSubmit:
                boolean ready = false;
                // The checks run in order and only the first failure is shown. A trimmed entry
                // shorter than 13 characters fails here, for example "12345" (length 5), and
                // passport-style entries must also meet this length.
                if (ViewTextHelper.isEditTextEmpty(cnicEditText) || cnicEditText.getText().toString().trim().length() < 13) {
                    CommonUtils.showAlert(this, getString(R.string.alert),
                            getString(R.string.activity_search_certificate_alert_enter_valid_cnic_nicop_poc_por));
                }
                else if (isPassportNumber() && birthYearSpinner.getSelectedItemPosition() < 1) {
                    CommonUtils.showAlert(this, getString(R.string.alert),
                            getString(R.string.activity_verify_identity_alert_select_por_birth_year));
                }
                else if (!isPassportNumber() && !isCrcHolder() && (ViewTextHelper.isTextViewEmpty(issueDateText) || ViewTextHelper.getTextViewValue(issueDateText).equalsIgnoreCase(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date)))) {
                    CommonUtils.showAlert(this, getString(R.string.alert),
                            getString(R.string.activity_verify_identity_alert_select_cnic_issue_date));
                }
                else if (ViewTextHelper.isTextViewEmpty(vaccineNameText) || vaccineNameText.getText().toString().trim().equalsIgnoreCase("Select Vaccine")) {
                    CommonUtils.showAlert(this, getString(R.string.alert),
                            "Select your Vaccine.");
                }
                else {
                    ready = true;
                }

                if (ready) {

                    // The request is started only when a network is reported, so the progress
                    // dialog is not shown for a call that cannot be made.
                    if (CommonUtils.isNetworkAvailable(this)) {

                        requestFullyVaccinated();

                    } else {

                        CommonUtils.showAlert(this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    }
                }
                break;
            case R.id.constraintLayoutPakistaniNational:
                // Selecting the Pakistani tab resets the form to its starting state: the number is
                // cleared, the vaccine and date labels are restored, the thumbnail is removed, the
                // no-download panel is shown, the CRC box is unchecked and the birth-year field is
                // hidden.
                pakistaniTabLayout.setBackground(getDrawable(R.drawable.pakistani_national_tab_selected));
                pakistaniTabText.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));

                cnicLayout.setVisibility(View.VISIBLE);

                cnicEditText.setText("");
                vaccineNameText.setText("Select Vaccine");

                thumbnailImageView.setImageDrawable(null);

                noDownloadLayout.setVisibility(View.VISIBLE);
                downloadResultLayout.setVisibility(View.INVISIBLE);

                issueDateLayout.setVisibility(View.VISIBLE);
                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));

                crcHolderCheckBox.setVisibility(View.VISIBLE);
                crcHolderCheckBox.setChecked(false);

                birthYearLayout.setVisibility(View.INVISIBLE);

                break;
            case R.id.textViewPrivacyPolicy:
                openUrl(getString(R.string.activity_search_certificate_privacy_policy_url));
                break;
            case R.id.checkBoxCrcHolder:
                // Checking CRC hides the date field. Either way the label is reset, so a date
                // picked earlier has to be picked again after unchecking.
                if (crcHolderCheckBox.isChecked()) {
                    issueDateLayout.setVisibility(View.INVISIBLE);
                }
                else {
                    issueDateLayout.setVisibility(View.VISIBLE);
                }
                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                break;
            case R.id.imageViewSearchCnic:
                scanTarget = cnicScanTarget;

                // From Android M (API 23) on, camera permission is granted at runtime and must be
                // checked first. Older versions grant it at install, so the scanner opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                }
                else {
                    launchScanner();
                }
                break;
            case R.id.imageViewScanCertificateNo:
                scanTarget = certificateScanTarget;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                }
                else {
                    launchScanner();
                }
                break;
            case R.id.constraintLayoutForeignNational:
                // Foreign nationals only get an alert. The Pakistani tab stays selected.
                CommonUtils.showAlert(this, getString(R.string.alert),
                        "This feature is currently not available for Foreign National.");
                break;
            case R.id.textViewGenerateNewCertificate:
                openUrl(getString(R.string.activity_search_certificate_generate_new_certificate_url));
                break;
            case R.id.imageViewBack:
                if (launchedFromReviewScreen) {
                    Intent intent = new Intent(OvSearchCertificateDetailActivity.this, MenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else {
                    finish();
                }
                break;
            case R.id.constraintLayoutDownloadResult:
                // Opens the last downloaded file. Nothing happens while the path is still empty.
                openCertificate(downloadedCertificatePath);
                break;
            case R.id.constraintLayoutCnicIssueDate:
                // The label is reset before the picker opens, so dismissing the picker leaves the
                // label in place and the submit check then asks for a date.
                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                if (issueDatePicker != null) {
                    issueDatePicker.show();
                }
                break;
            case R.id.constraintLayoutNationality:
                Intent intent = new Intent(OvSearchCertificateDetailActivity.this, VaccinesActivity.class);
                // Request code 101 is matched in onActivityResult, which reads the chosen vaccine
                // from the "VACCINE" extra.
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * Returns "" when the vaccine or its manufacturer is missing, so callers never put null into a
     * record.
     */
    public final String vaccineName(Vaccine vac) {
        if (vac != null && vac.getManufacture() != null && !vac.getManufacture().isEmpty()) {
            return vac.getManufacture();
        }
        return "";
    }
    /**
     * Same rule as vaccineName for the id: a null vaccine or a missing or empty id gives "".
     */
    public final String vaccineId(Vaccine vac) {
        if (vac != null && vac.getId() != null && !vac.getId().isEmpty()) {
            return vac.getId();
        }
        return "";
    }

    /**
     * Builds the eligibility request from the current form values and passes it as the single task
     * parameter. The progress dialog shown here is dismissed first thing in
     * fullyVaccinatedListener.
     */
    public final void requestFullyVaccinated() {
        Object[] requestParameters = new Object[1];
        FullyVaccinatedRequest request = new FullyVaccinatedRequest();

        request.setCnic(cnicText());

        request.setCitizenType(citizenType());

        request.setVaccineId(vaccineId(selectedVaccine));

        // This one field carries the birth year for passport-style numbers, the picked date
        // otherwise, and "" for CRC holders or the foreign flow.
        request.setIssueDate(birthYearOrIssueDate());
        request.setCrcHolder(isCrcHolder());
        requestParameters[0] = request;
        DialogManager.getInstance().showProgress(this);
        new FullyVaccinatedRequester(fullyVaccinatedListener, this).execute(requestParameters);

    }

    /**
     * The Pakistani flow sends "", the foreign flow sends "foreigner", and any other callingFrom
     * value also sends "".
     */
    public final String citizenType() {
        String citizenType = "";
        if (callingFrom.equals(pakistaniNationalityValue)) {
            citizenType = "";
        }
        else if (callingFrom.equals(foreignNationalityValue)) {
            citizenType = "foreigner";
        }

        return citizenType;
    }

    /**
     * Pads single digits to two places, for example 7 gives "07", while 12 is returned as "12".
     */
    public final String formatTwoDigits(int number) {
        if (number < 10) {
            return new DecimalFormat("00").format(number);
        }
        return String.valueOf(number);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled scan or chooser leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // A scan result is used only when both the text and its format code are present.
                // The format code tells formatSearchValue how to shape the text.
                if (data != null && data.hasExtra("DATA") && data.hasExtra("FORMAT")) {
                    String cnicResponse = data.getExtras().getString("DATA");
                    int type = data.getExtras().getInt("FORMAT");

                    if (cnicResponse != null && !cnicResponse.isEmpty()) {
                        cnicEditText.setText(CommonUtils.formatSearchValue(type, cnicResponse));
                        // Moves the cursor to the end of the inserted value so that further typing
                        // appends to it.
                        cnicEditText.setSelection(cnicEditText.getText().toString().length());
                    }
                }
            }
            else if (requestCode == 101) {

                // The chooser result replaces selectedVaccine, and showSelectedVaccine updates the
                // label that submit checks.
                if (data != null && data.hasExtra("VACCINE")) {
                    selectedVaccine = (Vaccine) data.getSerializableExtra("VACCINE");

                    showSelectedVaccine();

                }
            }
        }
    }

    /**
     * When permission is missing, a confirmation dialog explains the need first. The system
     * request is sent only after the user confirms it.
     */
    public final void checkCameraPermission() {
        boolean cameraPermissionProvided = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;

        if (!cameraPermissionProvided) {
            DialogManager.getInstance().showConfirmation(this,
                    getString(R.string.alert_dialog_label_icon_type_error),
                    getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                    getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_message),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    cameraPermissionListener);
        }
        else {
            launchScanner();
        }
    }

    public ConfirmationDialog.ConfirmationListener cameraPermissionListener = new ConfirmationDialog.ConfirmationListener() {
        @Override
        public void onConfirm() {
            // Request code 1 must match the case handled in onRequestPermissionsResult. Only
            // onConfirm is overridden here.
            ActivityCompat.requestPermissions(OvSearchCertificateDetailActivity.this, new String[] {"android.permission.CAMERA"}, 1);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 1: {
                    HashMap<String, Integer> permissionResults = new HashMap<>();
                    int deniedCount = 0;
                    // The map is seeded as denied before the real results are copied in. An empty
                    // permissions array therefore counts as a denial.
                    permissionResults.put("android.permission.CAMERA", PackageManager.PERMISSION_DENIED);
                    //fill with response
                    for (int i = 0; i < permissions.length; i++) {
                        // permissions and grantResults are matched by index. For example,
                        // ["android.permission.CAMERA"] with [PERMISSION_GRANTED] leaves
                        // deniedCount at 0, and the scanner opens.
                        permissionResults.put(permissions[i], grantResults[i]);
                    }
                    if (permissionResults.get("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        //Permission Denied
                        deniedCount++;
                    }

                    if (deniedCount == 0) {
                        //Permission Granted
                        launchScanner();
                    } else {
                        CommonUtils.showAlert(this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title), getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
                    }
                }
                break;
                default:
                    // Codes other than 1 are passed on to the default handling.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        catch (Exception e) {
            // Any exception in the result handling is printed and dropped, so a failed result
            // opens neither the scanner nor the alert.
            e.printStackTrace();
        }
    }

    /**
     * Reads the tracking id from the last eligibility reply. It returns "" before any reply has
     * arrived or when the reply has no id.
     */
    public final String trackingIdOrEmpty() {
        String responseTrackingId = "";

        if (fullyVaccinatedResponse != null) {
            if (fullyVaccinatedResponse.getTrackingId() != null && !fullyVaccinatedResponse.getTrackingId().isEmpty()) {
                responseTrackingId = fullyVaccinatedResponse.getTrackingId();
            }
        }

        return responseTrackingId;
    }

    public final String birthYearOrIssueDate() {
        String birthYearOrDate = "";

        // Only the Pakistani flow sends a value. The foreign flow always sends "".
        if (callingFrom.equals(pakistaniNationalityValue)) {
            if (isPassportNumber()) {
                // Position 0 is the placeholder, so no year has been picked and "" is sent.
                if (birthYearSpinner.getSelectedItemPosition() != 0) {
                    birthYearOrDate = birthYearSpinner.getSelectedItem().toString();
                }
            }
            else if (!isPassportNumber() && !isCrcHolder()) {
                // Sends whatever the date view shows, whether a date picked through
                // DateSetListener or the prefilled issue date.
                birthYearOrDate = issueDateText.getText().toString();
            }
        }

        return birthYearOrDate;
    }

    public final String cnicText() {
        // Trimmed and lowercased before sending, so " AB1234567 " becomes "ab1234567". The same
        // form is stored as the citizen number in the saved record.
        return cnicEditText.getText().toString().trim().toLowerCase();
    }

    public ServiceCallback fullyVaccinatedListener = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse response) {
            // Dismissed before the reply is checked, because every branch below either ends the
            // flow or shows a new progress dialog for the next call.
            DialogManager.getInstance().dismissProgress();

            // Success needs both an HTTP 200 status and a body code of "200". Any other body code
            // shows the server message if it has one, or the generic alert.
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {

                if (response.getFullyVaccinatedResponse().getCode() != null && !response.getFullyVaccinatedResponse().getCode().isEmpty()) {

                    if (response.getFullyVaccinatedResponse().getCode().equals("200")) {

                        fullyVaccinatedResponse = response.getFullyVaccinatedResponse();

                        if (fullyVaccinatedResponse != null) {

                            // A holder who is eligible but has no issued certificate gets an
                            // alert, and the chain stops here.
                            if (!fullyVaccinatedResponse.isAlreadyCertificateIssue()) {
                                CommonUtils.showAlert(OvSearchCertificateDetailActivity.this,
                                        getString(R.string.alert),
                                        "Certificate not issued yet. Please generate certificate from the previous menu.");
                            }
                            else {
                                // submit request for certificate
                                Object[] requestParameters = new Object[1];
                                CertificateRequest certificateRequest = new CertificateRequest();
                                // The tracking id comes from the reply just stored, so the
                                // certificate request refers to the same record as the eligibility
                                // check.
                                certificateRequest.setTrackingId(trackingIdOrEmpty());
                                certificateRequest.setCitizenType(citizenType());
                                certificateRequest.setMobileNumber("");
                                certificateRequest.setVaccineId(vaccineId(selectedVaccine));
                                // The other fields are read again from the form, which still holds
                                // the values that were sent in the eligibility request.
                                certificateRequest.setIssueDate(birthYearOrIssueDate());
                                certificateRequest.setCnic(cnicText());
                                certificateRequest.setCrcHolder(isCrcHolder());
                                requestParameters[0] = certificateRequest;
                                // This dialog stays up through the file write, the thumbnail
                                // render and the save. Only failure branches and the final save
                                // step dismiss it.
                                DialogManager.getInstance().showProgress(OvSearchCertificateDetailActivity.this);
                                new ServiceCallTask(certificateRequestListener, OvSearchCertificateDetailActivity.this, 0).execute(requestParameters);
                            }
                        }
                        else {
                            showGenericAlert();
                        }
                    }
                    else {
                        if (response.getFullyVaccinatedResponse().getMessage() != null && !response.getFullyVaccinatedResponse().getMessage().isEmpty()) {
                            CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), response.getFullyVaccinatedResponse().getMessage());
                        }
                        else {
                            showGenericAlert();
                        }
                    }
                }
                else {
                    showGenericAlert();
                }
            }
            else {
                showGenericAlert();
            }
        }
    };

    public ServiceCallback certificateRequestListener = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse response) {
            // On success this listener does not dismiss the progress dialog, because the chain
            // continues. Each failure branch below dismisses it before alerting.
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {

                if (response.getCertificateResponse().getCode() != null && !response.getCertificateResponse().getCode().isEmpty()) {

                    if (response.getCertificateResponse().getCode().equals("200")) {

                        // An empty data value counts as a failure even when the code is "200".
                        if (response.getCertificateResponse().getData() != null && !response.getCertificateResponse().getData().isEmpty()) {

                            String certificatePath = null;

                            try {
                                // The certificate is named from the response tracking id plus the
                                // "certificate" suffix and ".pdf".
                                certificatePath = CommonUtils.getFilePath(
                                        OvSearchCertificateDetailActivity.this,
                                        trackingIdOrEmpty(),
                                        certificateFileSuffixName,
                                        pdfExtension);
                            }
                            catch (Exception e) {
                                // If no path can be built, the exception message is shown and
                                // certificatePath stays null, which ends the chain at the check
                                // below.
                                e.printStackTrace();
                                DialogManager.getInstance().dismissProgress();
                                CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), e.getMessage());
                            }

                            if (certificatePath != null) {
                                Object[] decodeTaskParameters = new Object[2];
                                // The raw data and the target path are handed to
                                // DocumentDownloadTask, which calls certificateFileListener when
                                // it finishes.
                                decodeTaskParameters[0] = response.getCertificateResponse().getData();
                                decodeTaskParameters[1] = certificatePath;
                                DocumentDownloadTask decodeTask = new DocumentDownloadTask(OvSearchCertificateDetailActivity.this, certificateFileListener);
                                decodeTask.execute(decodeTaskParameters);
                            }
                        }
                        else {
                            DialogManager.getInstance().dismissProgress();
                            showGenericAlert();
                        }
                    }
                    else {
                        DialogManager.getInstance().dismissProgress();

                        if (response.getCertificateResponse().getMessage() != null && !response.getCertificateResponse().getMessage().isEmpty()) {
                            CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), response.getCertificateResponse().getMessage());
                        }
                        else {
                            showGenericAlert();
                        }
                    }
                }
                else {
                    DialogManager.getInstance().dismissProgress();
                    showGenericAlert();
                }
            }
            else {
                DialogManager.getInstance().dismissProgress();
                showGenericAlert();
            }
        }
    };

    public DocumentDownloadTask.DocumentDownloadListener certificateFileListener = new DocumentDownloadTask.DocumentDownloadListener() {
        @Override
        public void onFailure() {
            DialogManager.getInstance().dismissProgress();
            CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_failed_process_document));
        }

        @Override
        public void onSuccess(File certificateFile) {
            // The path is recorded before the thumbnail step, so pdfDownloadListener and the
            // result tap can open this file later.
            downloadedCertificatePath = certificateFile.getAbsolutePath();

            // The thumbnail renderer is given a file Uri of the certificate, not the path string.
            Uri certificateFileUri = Uri.fromFile(certificateFile);

            String thumbnailPath = null;
            try {
                // Uses the same tracking id with the "thumbnail" suffix and ".jpg", so it matches
                // the certificate file name.
                thumbnailPath = CommonUtils.getFilePath(
                        OvSearchCertificateDetailActivity.this,
                        trackingIdOrEmpty(),
                        thumbnailFileSuffixName,
                        jpgExtension);
            }
            catch (Exception e) {
                e.printStackTrace();
                DialogManager.getInstance().dismissProgress();
                CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), e.getMessage());
            }

            // A null path means the alert in the catch block was already shown, so the chain stops
            // without rendering.
            if (thumbnailPath != null) {
                Object[] renderTaskParameters = new Object[2];
                renderTaskParameters[0] = certificateFileUri;
                renderTaskParameters[1] = thumbnailPath;
                PdfRenderTask pdfRenderTask = new PdfRenderTask(OvSearchCertificateDetailActivity.this, thumbnailFileListener);
                pdfRenderTask.execute(renderTaskParameters);
            }
        }
    };

    public PdfRenderTask.PdfRenderCallback thumbnailFileListener = new PdfRenderTask.PdfRenderCallback() {
        @Override
        public void onFailure() {
            DialogManager.getInstance().dismissProgress();
            CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_failed_process_document));
        }

        @Override
        public void onSuccess(File thumbnailFile) {
            // The progress dialog stays up until the listener below has saved the pass.
            downloadedThumbnailPath = thumbnailFile.getAbsolutePath();

            // The saved record holds the tracking id, citizen type, vaccine details, citizen
            // number and download time of this lookup.
            VaccineCertificate certificate = new VaccineCertificate();
            certificate.setTrackingId(trackingIdOrEmpty());
            certificate.setCitizenType(citizenType());
            // The download time uses a two-digit day, a short month name and a four-digit year, in
            // the device's default locale.
            certificate.setDownloadTime(new SimpleDateFormat("dd MMM, yyyy").format(Calendar.getInstance().getTime()));
            certificate.setVaccineName(vaccineName(selectedVaccine));
            certificate.setVaccineId(vaccineId(selectedVaccine));
            certificate.setCitizenNumber(cnicText());
            Object[] verifyTaskParameters = new Object[1];
            verifyTaskParameters[0] = certificate;
            // VaccineVerifyTask receives the record and calls pdfDownloadListener with the result.
            new VaccineVerifyTask(OvSearchCertificateDetailActivity.this, pdfDownloadListener).execute(verifyTaskParameters);
        }
    };

    public VaccineVerifyTask.VaccineVerifyListener pdfDownloadListener = new VaccineVerifyTask.VaccineVerifyListener() {

        @Override
        public void onSelectCertificate(VaccineCertificate certificate) {
            // The record is saved before loadDownloads, so the reloaded list can show the new
            // entry.
            CommonUtils.saveVaccineCertificate(certificate, OvSearchCertificateDetailActivity.this);
            // Sets the shared pass path to the newly written certificate file before opening it.
            CommonUtils.vaccinationPassPath = downloadedCertificatePath;
            loadDownloads();
            // The progress dialog from the certificate request is dismissed here, at the end of
            // the chain.
            DialogManager.getInstance().dismissProgress();
            openCertificate(CommonUtils.vaccinationPassPath);
        }

        @Override
        public void onFailure() {
            DialogManager.getInstance().dismissProgress();
            CommonUtils.showAlert(OvSearchCertificateDetailActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_failed_to_save_document));
        }
    };

    /** Asks before a long-pressed pass is deleted; ActionHandler kind 1 removes it. */
    public ConfirmationDialog.ConfirmationListener deleteDialogListener = new ActionHandler(this, 1);

    /** Lets CertificateAdapter reach this screen's list, paths and delete dialog. */
    public static final class RecentCertificateListener implements CertificateAdapter.CertificateListener {
        public final OvSearchCertificateDetailActivity activity;

        public RecentCertificateListener(OvSearchCertificateDetailActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Used by every failure branch that has no server message to show.
     */
    public final void showGenericAlert() {
        CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }

    public final boolean isCrcHolder() {
        // Reads the checkbox even while it is hidden. The passport branches uncheck it, so hidden
        // passport cases read false.
        return crcHolderCheckBox.isChecked();
    }

    /**
     * Entries that start with a letter count as passport-style numbers. For example, "AB1234567"
     * gives true, "3520212345671" gives false and an empty entry gives false.
     * Character.isAlphabetic also accepts non-Latin letters.
     */
    public final boolean isPassportNumber() {
        boolean isPorNumber = false;
        String cnicNicopPocPassport = ViewTextHelper.getEditTextValue(cnicEditText);
        if (cnicNicopPocPassport != null && !cnicNicopPocPassport.isEmpty()) {
            if (cnicNicopPocPassport.length() > 0) {
                char firstCharacter = cnicNicopPocPassport.charAt(0);
                if (Character.isAlphabetic(firstCharacter)) {
                    isPorNumber = true;
                }
            }
        }
        return isPorNumber;
    }

    public final void openUrl(String urlValue) {
        Uri webpage = Uri.parse(urlValue);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Opens the URL only if some app can handle it. Without this check, startActivity would
        // throw ActivityNotFoundException on a device with no such app.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public final void openCertificate(String certificatePath) {
        if (certificatePath != null && !certificatePath.isEmpty()) {
            File certificateFile = new File(certificatePath);

            // Only an existing, non-empty file is opened. An empty or missing file is skipped
            // without any message.
            if (certificateFile.exists() && certificateFile.length() > 0) {
                Intent intent = new Intent(OvSearchCertificateDetailActivity.this, ViewVaccinationPassActivity.class);
                intent.putExtra("INTENT_CERTIFICATE_PATH", certificateFile.getAbsolutePath());
                startActivity(intent);
            }
        }
    }

    public final void launchScanner() {
        // The number scan clears the field first and uses request code 100, which is handled as a
        // number scan in onActivityResult. Any other scanTarget, such as the initial "", opens
        // nothing.
        if (scanTarget.equals(cnicScanTarget)) {
            cnicEditText.setText("");
            Intent intent = new Intent(this, ScannerActivity.class);
            intent.putExtra("SCAN_QR_LABEL_TEXT", getString(R.string.activity_download_generate_certificate_selection_intent_text_scan_qr_code_or_bar_code_on_cnic));
            startActivityForResult(intent, 100);
        }
        else if (scanTarget.equals(certificateScanTarget)) {
            Intent intent = new Intent(this, ScannerActivity.class);
            intent.putExtra("SCAN_QR_LABEL_TEXT", getString(R.string.activity_download_generate_certificate_selection_intent_text_scan_bar_code_on_vaccination_certificate));
            startActivityForResult(intent, 101);
        }
    }

    /**
     * A null saved list becomes an empty one, so the adapter always gets a list.
     */
    public final void loadDownloads() {
        // A new adapter is built on every call. Its listener is set after construction, so the
        // adapter gets the listener only once it has been created.
        recentCertificates = CommonUtils.getVaccineCertificates(this);
        if (recentCertificates == null) {
            recentCertificates = new ArrayList<>();
        }
        CertificateAdapter adapter = new CertificateAdapter(this, recentCertificates);
        adapter.listener = new RecentCertificateListener(this);
        downloadsRecyclerView.setAdapter(adapter);
    }

    public final void deleteDownloadedFile(String filePath) {
        File file = new File(filePath);

        // Only existing files with content are deleted. Empty files are left in place.
        if (file.exists() && file.length() > 0) {
            file.delete();
        }
    }

    public final void showSelectedVaccine() {
        // The label changes only when the vaccine has a manufacturer name. Otherwise the previous
        // label, such as "Select Vaccine", stays.
        if (selectedVaccine != null && selectedVaccine.getManufacture() != null && !selectedVaccine.getManufacture().isEmpty()) {
            vaccineNameText.setText(selectedVaccine.getManufacture());
        }
    }

}
