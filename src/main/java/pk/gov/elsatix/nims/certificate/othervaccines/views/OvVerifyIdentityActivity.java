/*
 * Collects an identity number and a chosen vaccine, plus a birth year, an issue date or a
 * CRC-holder flag, then asks the citizen-verification service to confirm them. onCreate wires the
 * clickable views to the single onClick handler, fills the birth-year spinner with a prompt at
 * position 0 and prepares a date picker capped at today. The verify click checks the fields in
 * order, then runs VerifyCitizenRequester with serviceCallback behind a progress dialog. A
 * code-200 reply opens OvVerifyVaccineInfoActivity with the number, tab, vaccine and an IssueDate.
 * Scanner and vaccine-picker results come back through onActivityResult under the two request
 * codes.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.certificate.CommonUtils;
import app.ime.ActionHandler;
import app.service.VerifyCitizenRequester;
import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.VerifyIdentityItemSelectedListener;
import app.certificate.listeners.VerifyIdentityTextWatcher;
import app.certificate.listeners.ViewTextHelper;
import app.ui.ConfirmationDialog;
import app.ui.DialogManager;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.camera.ScannerActivity;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.dto.VerifyCitizenRequest;

import callbacks.ServiceCallback;

public class OvVerifyIdentityActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Request code for ScannerActivity; onActivityResult matches it to read the scanned DATA and
     * FORMAT extras.
     */
    private final int REQUEST_ACTION_SCAN_CNIC = 100;
    /**
     * Request code for VaccinesActivity; its result carries the chosen Vaccine under the VACCINE
     * extra.
     */
    private static final int REQUEST_ACTION_SELECT_VACCINE = 101;

    public ConstraintLayout pakistaniTab;
    public TextView pakistaniLabel;

    public ConstraintLayout foreignTab;
    public TextView foreignLabel;

    public ConstraintLayout cnicLayout;
    public EditText cnicEditText;

    public CheckBox crcHolderCheckBox;

    public ConstraintLayout issueDateLayout;
    public TextView issueDateText;

    public DatePickerDialog issueDatePicker;

    public ConstraintLayout birthYearLayout;
    public Spinner birthYearSpinner;

    public TextView vaccineNameText;

    public Vaccine selectedVaccine;

    /**
     * Receives the answer to the camera-permission confirmation shown from the scan button.
     */
    public ConfirmationDialog.ConfirmationListener permissionListener = new ActionHandler(this, 2);

    /**
     * Handles the citizen-verification reply; the progress dialog opened before the request is
     * dismissed first, so every outcome leaves the screen usable.
     */
    public ServiceCallback serviceCallback = new ServiceCallback() {

        @Override
        public void onResponse(ServiceResponse serviceResponse) {

            DialogManager.getInstance().dismissProgress();

            // Three conditions must hold before moving on: HTTP 200, a non-empty body code, and
            // that code equal to the string 200; a failure at either of the first two shows the
            // generic error.
            if(serviceResponse.getStatus() == HttpURLConnection.HTTP_OK)
            {
                if(serviceResponse.getVerifyCitizenResponse().getCode() != null && !serviceResponse.getVerifyCitizenResponse().getCode().isEmpty())
                {
                    // The extras below are read from the fields as they are when the reply
                    // arrives, not as they were when the request was sent.
                    if(serviceResponse.getVerifyCitizenResponse().getCode().equals("200"))
                    {
                        Intent intent = new Intent(OvVerifyIdentityActivity.this, OvVerifyVaccineInfoActivity.class);
                        intent.putExtra("INTENT_CNIC", getCnic());
                        intent.putExtra("INTENT_CALLING_FROM", selectedTab);
                        intent.putExtra("INTENT_VACCINE", selectedVaccine);
                        // IssueDate bundles the value from getBirthYearOrIssueDate with the CRC
                        // flag; OvVerifyVaccineInfoActivity uses both only for the PAKISTANI tab.
                        IssueDate issueDate = new IssueDate();
                        issueDate.setCnicIssueDate(getBirthYearOrIssueDate());
                        issueDate.setCrc(crcHolderCheckBox.isChecked());
                        intent.putExtra("INTENT_ISSUE_DATE", issueDate);
                        startActivity(intent);
                    }
                    else
                    {
                        // A code other than 200 shows the service's own message when one is given,
                        // otherwise the generic alert.
                        if (serviceResponse.getVerifyCitizenResponse().getMessage() != null && !serviceResponse.getVerifyCitizenResponse().getMessage().isEmpty())
                        {
                            CommonUtils.showAlert(OvVerifyIdentityActivity.this, getString(R.string.alert),serviceResponse.getVerifyCitizenResponse().getMessage());
                        }
                        else
                        {
                            showServiceError();
                        }
                    }
                }
                else
                    showServiceError();
            }
            else
                showServiceError();

        }
    };

    // region Constants

    public static final int DEFAULT_CODE = 0;

    // endregion

    // region Fields

    public String selectedTab = "";
    /**
     * Tab value compared by getCnic, getBirthYearOrIssueDate and the verify checks; it is also
     * passed on as INTENT_CALLING_FROM, where OvVerifyVaccineInfoActivity compares it with its own
     * PAKISTANI value.
     */
    public String PAKISTANI_TAB = "PAKISTANI";

    // endregion

    public final void startCnicScan() {

        // The field is cleared before scanning, so a cancelled or empty scan leaves it empty
        // instead of holding the old number.
        cnicEditText.setText("");
        Intent intent = new Intent(this, ScannerActivity.class);
        startActivityForResult(intent, REQUEST_ACTION_SCAN_CNIC);
    }

    public final void showServiceError() {

        CommonUtils.showAlert(OvVerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }

    // region Life Cycle Callbacks

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so the field and the vaccine keep whatever
        // they held.
        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == REQUEST_ACTION_SCAN_CNIC)
            {
                // Both extras are required; FORMAT is passed with DATA to
                // CommonUtils.formatSearchValue to build the text that is shown.
                if(data != null && data.hasExtra("DATA") && data.hasExtra("FORMAT"))
                {
                    String content = data.getExtras().getString("DATA");
                    int format = data.getExtras().getInt("FORMAT");

                    if(content != null && !content.isEmpty())
                    {
                        cnicEditText.setText(CommonUtils.formatSearchValue(format, content));
                        // Puts the cursor after the inserted text.
                        cnicEditText.setSelection(cnicEditText.getText().toString().length());
                    }
                }
            }
            else if(requestCode == REQUEST_ACTION_SELECT_VACCINE)
            {
                if(data != null && data.hasExtra("VACCINE"))
                {
                    // selectedVaccine is replaced even when the extra holds null; the label
                    // changes only when the manufacturer name is non-empty, and the verify check
                    // reads the label, not this field.
                    selectedVaccine = (Vaccine) data.getSerializableExtra("VACCINE");
                    if(selectedVaccine != null && selectedVaccine.getManufacture() != null && !selectedVaccine.getManufacture().isEmpty())
                        vaccineNameText.setText(selectedVaccine.getManufacture());

                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.imageViewBack: //back button
                this.finish();
                break;

            case R.id.constraintLayoutPakistaniNational: // pakistani national tab
                // Resets the form for the national flow: number cleared, issue-date row shown with
                // its placeholder, CRC unchecked, birth-year row hidden, and the vaccine label set
                // back to the placeholder that the verify check rejects, so a vaccine must be
                // picked again.
                selectedTab = PAKISTANI_TAB;
                pakistaniTab.setBackground(getDrawable(R.drawable.pakistani_national_tab_selected));
                pakistaniLabel.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
                cnicLayout.setVisibility(View.VISIBLE);
                cnicEditText.setText("");
                issueDateLayout.setVisibility(View.VISIBLE);
                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                crcHolderCheckBox.setVisibility(View.VISIBLE);
                crcHolderCheckBox.setChecked(false);
                birthYearLayout.setVisibility(View.INVISIBLE);
                vaccineNameText.setText("Select Vaccine");
                foreignTab.setBackground(getDrawable(R.drawable.foreign_national_tab_unselected));
                foreignLabel.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
                break;

            case R.id.constraintLayoutForeignNational: // foreign national tab

                // Shows an alert only; selectedTab and the form stay as they were.
                CommonUtils.showAlert(this, getString(R.string.alert), "This feature is currently not available for Foreign National.");
                break;

            case R.id.checkBoxCrcHolder: // crc holder checkbox

                // A CRC holder needs no issue date, so the row is hidden; in both states the text
                // goes back to the placeholder, discarding any date picked earlier.
                if(crcHolderCheckBox.isChecked())
                    issueDateLayout.setVisibility(View.INVISIBLE);
                else
                    issueDateLayout.setVisibility(View.VISIBLE);

                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                break;

            case R.id.imageViewScanCnic: // scan cnic button
                // The runtime camera permission is checked only on API 23 and above; older
                // versions grant it at install time, so the scan starts directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasCameraPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

                    if (!hasCameraPermission) {
                        // Without permission a confirmation is shown and its answer goes to
                        // permissionListener; the scan can then start from
                        // onRequestPermissionsResult once CAMERA is granted.
                        DialogManager.getInstance().showConfirmation(this,
                                getString(R.string.alert_dialog_label_icon_type_error),
                                getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                                getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_message),
                                getString(R.string.ok),
                                getString(R.string.cancel),
                                permissionListener);
                    } else
                        startCnicScan();

                }
                else
                    startCnicScan();
                break;

            case R.id.constraintLayoutCnicIssueDate: // issue date picker
                // The placeholder is restored before the picker opens, so cancelling the picker
                // leaves no date and the verify check asks for one.
                issueDateText.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                if(issueDatePicker != null)
                    issueDatePicker.show();
                break;

            case R.id.buttonVerify: // verify button

                // Checks run in order and stop at the first failure, each showing one alert:
                // number length, then the birth year for a letter-led number, then the issue date
                // unless CRC is checked, then the vaccine.
                boolean canContinue = true;
                if(selectedTab.equals(PAKISTANI_TAB))
                {
                    // The number needs at least 13 characters after trimming; for example the
                    // 15-character 12345-1234567-1 passes, while 1234567890 fails.
                    if(ViewTextHelper.isEditTextEmpty(cnicEditText) || cnicEditText.getText().toString().trim().length() < 13)
                    {
                        canContinue = false;
                        CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_cnic_nicop_poc_por));
                    }
                    else if(isCnicAlphabetic() && birthYearSpinner.getSelectedItemPosition() < 1)
                    {
                        // Position 0 is the prompt inserted in onCreate, so any position below 1
                        // means no year was chosen.
                        canContinue = false;
                        CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_verify_identity_alert_select_por_birth_year));
                    }
                    else if(!isCnicAlphabetic() && !crcHolderCheckBox.isChecked())
                    {
                        // The date counts as missing when the text is empty or still equals the
                        // placeholder label, compared case-insensitively.
                        if(ViewTextHelper.isTextViewEmpty(issueDateText) || ViewTextHelper.getTextViewValue(issueDateText).equalsIgnoreCase(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date)))
                        {

                            canContinue = false;
                            CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_verify_identity_alert_select_cnic_issue_date));
                        }
                    }
                }
                // The vaccine check applies to any tab and is skipped once an earlier check has
                // failed, so at most one alert appears.
                if (canContinue && (ViewTextHelper.isTextViewEmpty(vaccineNameText) || vaccineNameText.getText().toString().trim().equalsIgnoreCase("Select Vaccine"))) {
                    CommonUtils.showAlert(OvVerifyIdentityActivity.this, getString(R.string.alert), "Select your Vaccine.");
                    canContinue = false;
                }
                if(canContinue)
                {
                    // No request is sent while offline; the user only sees the connection alert.
                    if(!CommonUtils.isNetworkAvailable(this))
                        CommonUtils.showAlert(this, getString(R.string.connection_error_title)
                                , getString(R.string.connection_error_message));
                    else
                    {
                        VerifyCitizenRequest request = new VerifyCitizenRequest();
                        request.setCnic(getCnic());
                        // getBirthYearOrIssueDate is read again when the success reply builds the
                        // IssueDate.
                        request.setIssueDate(getBirthYearOrIssueDate());

                        // The progress dialog stays up until serviceCallback dismisses it on the
                        // reply.
                        DialogManager.getInstance().showProgress(this);
                        new VerifyCitizenRequester(serviceCallback, this).execute(new Object[]{request});

                    }
                }
                break;

            case R.id.constraintLayoutNationality: // vaccine picker
                // The picked vaccine comes back through onActivityResult under
                // REQUEST_ACTION_SELECT_VACCINE.
                Intent intent = new Intent(OvVerifyIdentityActivity.this, VaccinesActivity.class);
                startActivityForResult(intent, REQUEST_ACTION_SELECT_VACCINE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity_ov);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        pakistaniTab = findViewById(R.id.constraintLayoutPakistaniNational);
        pakistaniTab.setOnClickListener(this);

        pakistaniLabel = findViewById(R.id.textViewPakistaniNational);

        foreignTab = findViewById(R.id.constraintLayoutForeignNational);
        foreignTab.setOnClickListener(this);

        foreignLabel = findViewById(R.id.textViewForeignNational);

        cnicLayout = findViewById(R.id.constraintLayoutCnic);

        cnicEditText = findViewById(R.id.editTextCnic);

        crcHolderCheckBox = findViewById(R.id.checkBoxCrcHolder);
        crcHolderCheckBox.setOnClickListener(this);

        ImageView imageViewScanCnic = findViewById(R.id.imageViewScanCnic);
        imageViewScanCnic.setOnClickListener(this);

        issueDateLayout = findViewById(R.id.constraintLayoutCnicIssueDate);
        issueDateLayout.setOnClickListener(this);

        issueDateText = findViewById(R.id.textViewCnicIssueDate);

        birthYearLayout = findViewById(R.id.constraintLayoutPorBirthYearSpinner);

        birthYearSpinner = findViewById(R.id.porBirthYearSpinner);

        Button verifyButton = findViewById(R.id.buttonVerify);
        verifyButton.setOnClickListener(this);

        ConstraintLayout vaccineLayout = findViewById(R.id.constraintLayoutNationality);
        vaccineLayout.setOnClickListener(this);

        vaccineNameText = findViewById(R.id.textViewNationality);

        cnicEditText.addTextChangedListener(new VerifyIdentityTextWatcher(this));

        // The starting year comes from a string resource parsed as an int, so a non-numeric value
        // throws NumberFormatException here.
        List<String> porBirthYears = CommonUtils.getYearList(Integer.parseInt(getString(R.string.activity_verify_identity_spinner_starting_year_value)));
        // The prompt goes in at index 0, which is why position 0 means no year in the verify check
        // and in getBirthYearOrIssueDate.
        porBirthYears.add(0, getString(R.string.activity_verify_identity_spinner_select_por_birth_year));
        ArrayAdapter<String> birthYearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, porBirthYears);
        birthYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthYearSpinner.setAdapter(birthYearAdapter);
        birthYearSpinner.setOnItemSelectedListener(new VerifyIdentityItemSelectedListener(this));

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Date picker dialog of cnic issue date
        issueDatePicker = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DateSetListener(this, 3), year, month, day);
        // The picker opens on today's date and is capped at the current moment, so no future issue
        // date can be chosen.
        issueDatePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        // Starts on the national tab; getCnic and getBirthYearOrIssueDate return empty strings for
        // any other value.
        selectedTab = PAKISTANI_TAB;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Request code 1 is the camera request handled here; any other code goes to the
            // superclass.
            switch (requestCode) {
                case 1:
                    // CAMERA starts as denied. If the result arrays leave it out, as when the
                    // request is interrupted, the alert shows.
                    Map<String, Integer> perms = new HashMap<>();

                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);

                    // permissions and grantResults are read in step by index, so a CAMERA entry
                    // overwrites the denied default.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        CommonUtils.showAlert(this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                                getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
                    else
                        startCnicScan();

                    break;

                default:

                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        } catch (Exception e) {

            // Any exception while reading the results is printed and swallowed, so neither the
            // alert nor the scan follows.
            e.printStackTrace();
        }
    }

    // endregion
    public final String getCnic() {

        // The number is trimmed and lower-cased, so a letter prefix, whether scanned or typed,
        // goes to the service in lower case; any other tab gives an empty string.
        if (selectedTab.equals(PAKISTANI_TAB))
            return cnicEditText.getText().toString().trim().toLowerCase();
        else
            return "";
    }
    /**
     * Pads values below 10 to two digits: 7 gives 07 and 12 stays 12; a negative value such as -3
     * gives -03.
     */
    public final String formatTwoDigits(int input)
    {
        if(input < 10)
            return new DecimalFormat("00").format(input);

        return String.valueOf(input);
    }

    public final String getBirthYearOrIssueDate()
    {
        // Chooses the value sent as the issue date: a letter-led number gives the spinner year, a
        // CRC holder gives an empty string, and otherwise whatever the issue-date text holds.
        if(selectedTab.equals(PAKISTANI_TAB))
        {
            if(isCnicAlphabetic())
            {
                // Position 0 is the prompt, so having no selection yields an empty string.
                if(birthYearSpinner.getSelectedItemPosition() != 0)
                    return birthYearSpinner.getSelectedItem().toString();
                else
                    return "";
            }
            else if(!isCnicAlphabetic() && crcHolderCheckBox.isChecked())
                return "";
            else
                return issueDateText.getText().toString();
        }
        else
            return "";
    }

    public final boolean isCnicAlphabetic()
    {
        String cnic = ViewTextHelper.getEditTextValue(cnicEditText);

        // True only when the field's first character is a letter; null or empty text gives false.
        return cnic != null && !cnic.isEmpty() && cnic.length() > 0 && Character.isAlphabetic(cnic.charAt(0));
    }
}
