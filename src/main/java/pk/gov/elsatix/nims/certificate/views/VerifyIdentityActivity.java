/*
 * Collects either a Pakistani identity number with its issue date or birth year, or a foreign
 * passport number, checks it, and passes it to the vaccine information screen. Two tabs switch the
 * mode, and callingFrom records the chosen mode; validForm, enteredNumber and issueDate all branch
 * on it. For the Pakistani tab, the verify click first sends a VerifyCitizenRequest through
 * VerifyCitizenRequester, and serviceCallback navigates only when the reply carries code "200".
 * Passports skip that request and navigate at once. The camera scanner fills the number field
 * through onActivityResult, after a camera permission check on API 23 and above.
 */
package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.ime.ActionHandler;
import app.ui.ConfirmationDialog;
import app.ui.DialogManager;
import app.input.BirthYearSelectListener;
import app.input.CnicTextWatcher;
import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;
import app.service.VerifyCitizenRequester;
import callbacks.ServiceCallback;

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
import pk.gov.elsatix.nims.certificate.dto.VerifyCitizenRequest;

public class VerifyIdentityActivity extends AppCompatActivity implements View.OnClickListener {

    public ConstraintLayout constraintLayoutCnic;
    public EditText editTextCnic;
    public ConstraintLayout constraintLayoutPakistaniNational;
    public TextView textViewPakistaniNational;
    public TextView textViewForeignNational;
    public ConstraintLayout constraintLayoutForeignNational;
    public ConstraintLayout constraintLayoutPassport;
    public EditText editTextPassport;
    public ConstraintLayout constraintLayoutCnicIssueDate;
    public TextView textViewCnicIssueDate;
    /**
     * Built once in onCreate with today as its upper limit. It is shown from the issue date row
     * click, after the label has been reset to its placeholder.
     */
    public DatePickerDialog datePickerDialog;
    /**
     * When ticked on the Pakistani tab, the issue date row is hidden, validForm skips the date
     * check, and issueDate() returns "" for numbers that do not start with a letter.
     */
    public CheckBox checkBoxCrcHolder;

    /**
     * Constraint layout for select/show POR birth year.
     */
    public ConstraintLayout constraintLayoutPorBirthYearSpinner;
    /**
     * Position 0 holds the prompt string inserted in onCreate, so real years start at position 1.
     * validForm and issueDate both rely on this offset.
     */
    public Spinner porBirthYearSpinner;

    /**
     * To handle scanner result.
     */
    private static final int REQUEST_SCANNER_CODE = 100;


    /**
     * Runtime permission request code
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Empty until onCreate sets it to pakistani. enteredNumber and issueDate return "" for any
     * value that matches neither tab string.
     */
    public String callingFrom = "";
    /**
     * Compared with equals, never by reference. The value is also sent as INTENT_CALLING_FROM,
     * where VerifyVaccineInfoActivity compares it with its own copies of the same two strings.
     */
    public String pakistani = "PAKISTANI";
    public String foreigner = "FOREIGNER";

    /**
     * Passed to the confirmation dialog that appears when the camera permission has not been
     * granted.
     */
    public ConfirmationDialog.ConfirmationListener confirmationListener = new ActionHandler(this, 9);

    /**
     * Clears the number field before the scan, so a cancelled or empty scan leaves the field blank
     * rather than keeping the previous number. The result returns through onActivityResult under
     * REQUEST_SCANNER_CODE.
     */
    public final void openScanner() {
        editTextCnic.setText("");
        Intent intent = new Intent(VerifyIdentityActivity.this, ScannerActivity.class);
        startActivityForResult(intent, REQUEST_SCANNER_CODE);
    }

    /**
     * Used to handle result of scanner.
     *
     * @param requestCode int.
     * @param resultCode  int.
     * @param intent      Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for the scanner request is used, and both DATA and FORMAT
        // extras must be present. An empty DATA string leaves the field as openScanner cleared it.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCANNER_CODE) {
                if (null != intent && intent.hasExtra("DATA") && intent.hasExtra("FORMAT")) {
                    String data = intent.getExtras().getString("DATA");
                    int type = intent.getExtras().getInt("FORMAT");
                    if (null != data && !data.isEmpty()) {
                        // The raw text is formatted by CommonUtils.formatSearchValue together with
                        // its format code. The cursor is then moved past the last character so
                        // typing continues at the end.
                        editTextCnic.setText(CommonUtils.formatSearchValue(type, data));
                        editTextCnic.setSelection(editTextCnic.getText().toString().length());
                    }
                }
            }
        }
    }


    /**
     * Shows only the passport row and clears every Pakistani input, including the CRC tick. Values
     * from the other tab therefore never reach validForm, enteredNumber or issueDate.
     */
    private void applyForeignTab() {
        // Change selected state.
        constraintLayoutForeignNational.setBackground(getDrawable(R.drawable.foreign_national_tab_selected));
        textViewForeignNational.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
        // View visibility.
        constraintLayoutPassport.setVisibility(View.VISIBLE);
        editTextPassport.setText("");

        // Reset unselected state Pakistani national tab.
        constraintLayoutPakistaniNational.setBackground(getDrawable(R.drawable.pakistani_national_tab_unselected));
        textViewPakistaniNational.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
        // Reset visibility.
        constraintLayoutCnic.setVisibility(View.INVISIBLE);
        editTextCnic.setText("");
        constraintLayoutCnicIssueDate.setVisibility(View.INVISIBLE);
        textViewCnicIssueDate.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
        checkBoxCrcHolder.setVisibility(View.INVISIBLE);
        checkBoxCrcHolder.setChecked(false);

        // Hidden whatever the spinner holds. The spinner's selected position is not reset here.
        constraintLayoutPorBirthYearSpinner.setVisibility(View.INVISIBLE);

    }


    /**
     * Mirrors applyForeignTab: shows the CNIC row, issue date row and CRC box, and clears the
     * number, passport and CRC tick. It also writes the placeholder back into the date label,
     * which validForm treats as no date picked.
     */
    private void applyPakistaniTab() {
        // Change selected state.
        constraintLayoutPakistaniNational.setBackground(getDrawable(R.drawable.pakistani_national_tab_selected));
        textViewPakistaniNational.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
        // View visibility.
        constraintLayoutCnic.setVisibility(View.VISIBLE);
        editTextCnic.setText("");
        constraintLayoutCnicIssueDate.setVisibility(View.VISIBLE);
        textViewCnicIssueDate.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
        checkBoxCrcHolder.setVisibility(View.VISIBLE);
        checkBoxCrcHolder.setChecked(false);

        // The birth year row also starts hidden on this tab. validForm asks for a year only once
        // isPorNumberEntered sees a leading letter.
        constraintLayoutPorBirthYearSpinner.setVisibility(View.INVISIBLE);

        // Reset unselected state Foreign national tab.
        constraintLayoutForeignNational.setBackground(getDrawable(R.drawable.foreign_national_tab_unselected));
        textViewForeignNational.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
        // Reset visibility.
        constraintLayoutPassport.setVisibility(View.INVISIBLE);
        editTextPassport.setText("");
    }


    /**
     * Sends the normalised number, the tab string and an IssueDate holder to the next screen. For
     * a passport, issueDate() is "" and the CRC tick is false because applyForeignTab unticked it.
     * It is called directly for foreigners, and from serviceCallback after a "200" code for
     * Pakistani numbers.
     */
    public final void navigateToVerifyVaccineInfoActivity() {
        Intent intent = new Intent(VerifyIdentityActivity.this, VerifyVaccineInfoActivity.class);
        intent.putExtra("INTENT_CNIC", enteredNumber());
        intent.putExtra("INTENT_CALLING_FROM", callingFrom);

        IssueDate issueDate = new IssueDate();
        // For a POR number this carries the chosen birth year rather than a date, because
        // issueDate() returns the spinner text in that case.
        issueDate.setCnicIssueDate(issueDate());
        issueDate.setCrc(checkBoxCrcHolder.isChecked());

        intent.putExtra("INTENT_ISSUE_DATE", issueDate);
        startActivity(intent);
    }


    /**
     * Checks whether the entered number starts with a letter, in which case
     * a POR birth year is asked for instead of a CNIC issue date.
     */
    public final boolean isPorNumberEntered() {
        String cnicText = ViewTextHelper.getEditTextValue(editTextCnic);
        if (null != cnicText && !cnicText.isEmpty()) {
            if (cnicText.length() > 0) {
                // Example: "A1234..." returns true, while "35201..." or an empty field returns
                // false.
                if (Character.isAlphabetic(cnicText.charAt(0))) {
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Each id here is registered as a click target in onCreate.
        switch (view.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.constraintLayoutPakistaniNational:
                // The mode is set before the tab reset, so the next validForm and issueDate calls
                // read the new mode.
                callingFrom = pakistani;
                applyPakistaniTab();
                break;
            case R.id.constraintLayoutForeignNational:
                callingFrom = foreigner;
                applyForeignTab();
                break;
            case R.id.checkBoxCrcHolder:
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state: ticked hides the date row, unticked shows it again. The label is
                // reset in both cases, so any date picked before ticking is dropped.
                if (checkBoxCrcHolder.isChecked()) {
                    constraintLayoutCnicIssueDate.setVisibility(View.INVISIBLE);
                } else {
                    constraintLayoutCnicIssueDate.setVisibility(View.VISIBLE);
                }
                // Reset text view label.
                textViewCnicIssueDate.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                break;
            case R.id.constraintLayoutCnicIssueDate:
                // Reset text view label.
                textViewCnicIssueDate.setText(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date));
                // The label was reset just above, so cancelling the picker leaves the placeholder,
                // which validForm rejects.
                if (null != datePickerDialog) {
                    datePickerDialog.show();
                }
                break;
            case R.id.imageViewScanCnic:
                // Runtime permissions exist only from API 23 (M). Below that the camera permission
                // is granted at install, so the scanner opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionResult = ContextCompat.checkSelfPermission(VerifyIdentityActivity.this, android.Manifest.permission.CAMERA);
                    if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                        openScanner();
                    } else {
                        // No permission request is made at this point; the dialog's listener takes
                        // over. A result under REQUEST_ID_MULTIPLE_PERMISSIONS is handled in
                        // onRequestPermissionsResult.
                        DialogManager.getInstance().showConfirmation(VerifyIdentityActivity.this, getString(R.string.alert_dialog_label_icon_type_error),
                                getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                                getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_message),
                                getString(R.string.ok), getString(R.string.cancel), confirmationListener);

                    }
                } else {
                    openScanner();
                }
                break;


            case R.id.buttonVerify:
                // Order matters: form validation first, then the network check, then the branch by
                // tab. A failed check shows one alert and sends nothing.
                if (validForm()) {
                    if (!CommonUtils.isNetworkAvailable(VerifyIdentityActivity.this)) {
                        CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    } else {
                        // Passport holders go straight to the next screen with no citizen check.
                        // Pakistani numbers are verified with the server first.
                        if (callingFrom.equals(foreigner)) {
                            navigateToVerifyVaccineInfoActivity();
                        } else {
                            VerifyCitizenRequest verifyCitizenRequest = new VerifyCitizenRequest();
                            verifyCitizenRequest.setCnic(enteredNumber());
                            verifyCitizenRequest.setIssueDate(issueDate());
                            // The progress dialog opens before the request starts, and
                            // serviceCallback dismisses it first on every reply.
                            DialogManager.getInstance().showProgress(VerifyIdentityActivity.this);
                            VerifyCitizenRequester verifyCitizenRequester = new VerifyCitizenRequester(serviceCallback, VerifyIdentityActivity.this);
                            verifyCitizenRequester.execute(new Object[]{verifyCitizenRequest});
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the active tab's inputs are complete, otherwise shows an alert for
     * the first problem found. On the Pakistani tab the trimmed number must have at least 13
     * characters. After that, a number starting with a letter needs a spinner position of 1 or
     * more, and any other number needs a picked date unless CRC is ticked. On the foreign tab the
     * passport must be non-empty. Any other callingFrom value passes.
     */
    private boolean validForm() {
        if (callingFrom.equals(pakistani)) {
            // Check for emptiness of CNIC/POC/POR.
            if (ViewTextHelper.isEditTextEmpty(editTextCnic) || (editTextCnic.getText().toString().trim().length() < 13)) {
                // Reached for an empty field or fewer than 13 trimmed characters; for example, a
                // 12-digit entry is rejected here.
                CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_cnic_nicop_poc_por));
                return false;
            }
            // Check valid year for POR selection by citizen.
            if (isPorNumberEntered()) {
                // Position 0 is the prompt row, so any value below 1 means no year has been
                // chosen.
                if (porBirthYearSpinner.getSelectedItemPosition() < 1) {
                    CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.activity_verify_identity_alert_select_por_birth_year));
                    return false;
                }
            } else {
                if (!checkBoxCrcHolder.isChecked()) {
                    // Check date for CNIC selection by citizen.
                    if (ViewTextHelper.isTextViewEmpty(textViewCnicIssueDate) || ViewTextHelper.getTextViewValue(textViewCnicIssueDate).equalsIgnoreCase(getString(R.string.activity_verify_identity_label_text_view_cnic_issue_date))) {
                        // A label still equal to the placeholder, compared ignoring case, counts
                        // as no date. This is why every reset path writes the placeholder back.
                        CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.activity_verify_identity_alert_select_cnic_issue_date));
                        return false;
                    }
                }
            }
        }
        // Check for foreign tab selected.
        if (callingFrom.equals(foreigner)) {
            // Check for emptiness of passport.
            if (ViewTextHelper.isEditTextEmpty(editTextPassport)) {
                CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_passport_number));
                return false;
            }
        }

        return true;
    }


    /**
     * Dismisses the progress dialog first, then navigates only when the HTTP status is 200 and the
     * body code is the string "200". Any other non-empty code shows the server's message if it has
     * one, or else the generic alert. A missing or empty code, or any other HTTP status, shows the
     * generic alert.
     */
    public ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse response) {
            DialogManager.getInstance().dismissProgress();
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                if (response.getVerifyCitizenResponse().getCode() != null && !response.getVerifyCitizenResponse().getCode().isEmpty()) {
                    if (response.getVerifyCitizenResponse().getCode().equals("200")) {
                        navigateToVerifyVaccineInfoActivity();
                    } else {
                        if (response.getVerifyCitizenResponse().getMessage() != null && !response.getVerifyCitizenResponse().getMessage().isEmpty()) {
                            CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.alert), response.getVerifyCitizenResponse().getMessage());
                        } else {
                            showGenericError();
                        }
                    }
                } else {
                    showGenericError();
                }
            } else {
                showGenericError();
            }
        }

    };

    public final void showGenericError() {
        CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds views and click targets, attaches the number text watcher, fills the birth year
        // spinner and builds the date picker, then selects the Pakistani mode last.
        // applyPakistaniTab is not called here, so the views keep their layout state until a tab
        // is clicked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
        // Initialize view.
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);
        constraintLayoutPakistaniNational = findViewById(R.id.constraintLayoutPakistaniNational);
        constraintLayoutPakistaniNational.setOnClickListener(this);
        textViewPakistaniNational = findViewById(R.id.textViewPakistaniNational);
        constraintLayoutForeignNational = findViewById(R.id.constraintLayoutForeignNational);
        constraintLayoutForeignNational.setOnClickListener(this);
        textViewForeignNational = findViewById(R.id.textViewForeignNational);
        constraintLayoutCnic = findViewById(R.id.constraintLayoutCnic);
        editTextCnic = findViewById(R.id.editTextCnic);
        constraintLayoutPassport = findViewById(R.id.constraintLayoutPassport);
        editTextPassport = findViewById(R.id.editTextPassport);
        checkBoxCrcHolder = findViewById(R.id.checkBoxCrcHolder);
        checkBoxCrcHolder.setOnClickListener(this);
        ImageView imageViewScanCnic = findViewById(R.id.imageViewScanCnic);
        imageViewScanCnic.setOnClickListener(this);
        constraintLayoutCnicIssueDate = findViewById(R.id.constraintLayoutCnicIssueDate);
        constraintLayoutCnicIssueDate.setOnClickListener(this);
        textViewCnicIssueDate = findViewById(R.id.textViewCnicIssueDate);
        constraintLayoutPorBirthYearSpinner = findViewById(R.id.constraintLayoutPorBirthYearSpinner);
        porBirthYearSpinner = findViewById(R.id.porBirthYearSpinner);
        Button buttonVerify = findViewById(R.id.buttonVerify);
        buttonVerify.setOnClickListener(this);



        // Set listener to text view.
        editTextCnic.addTextChangedListener(new CnicTextWatcher(this));

        // Code for year spinner.
        List<String> birthYears = CommonUtils.getYearList(Integer.parseInt(getString(R.string.activity_verify_identity_spinner_starting_year_value)));
        // The starting year comes from a string resource through Integer.parseInt, so it must be
        // numeric or onCreate throws. The returned list must also accept add(0, ...), because the
        // prompt is inserted there and pushes every year up by one position.
        String selectPorYear = getString(R.string.activity_verify_identity_spinner_select_por_birth_year);
        birthYears.add(0, selectPorYear);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(VerifyIdentityActivity.this, android.R.layout.simple_spinner_item, birthYears);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        porBirthYearSpinner.setAdapter(dataAdapter);
        porBirthYearSpinner.setOnItemSelectedListener(new BirthYearSelectListener(VerifyIdentityActivity.this));

        // Code for date picker dialog.
        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date. Calendar.MONTH is zero-based, which is the form
        // DatePickerDialog expects.
        int mYear = newCalendar.get(Calendar.YEAR);
        int mMonth = newCalendar.get(Calendar.MONTH);
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DateSetListener(VerifyIdentityActivity.this, 7), mYear, mMonth, mDay);
        // Setting the current moment as the maximum stops an issue date from lying in the future.
        datePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());

        // The activity opens in Pakistani mode, matching the default the verify flow expects.
        callingFrom = pakistani;
    }


    /**
     * Handles only REQUEST_ID_MULTIPLE_PERMISSIONS. The camera entry is preset to denied and then
     * overwritten by the returned results, so a result list without CAMERA still reads as denied
     * instead of null. The scanner opens only if the permission is granted; otherwise an alert
     * explains why it is needed. Any exception is caught and printed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case REQUEST_ID_MULTIPLE_PERMISSIONS:
                    Map<String, Integer> perms = new HashMap<>();
                    // Initialize the map with the camera permission, denied until a result grants it
                    perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
                    // Fill with actual results from user
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for the camera permission
                    if (perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openScanner();
                    } else {
                        CommonUtils.showAlert(VerifyIdentityActivity.this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title), getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Trims the entry, then lower-cases identity numbers and upper-cases passports. For example, "
     * A123 " on the Pakistani tab gives "a123", and " ab12 " on the foreign tab gives "AB12".
     * Returns "" when callingFrom matches neither tab.
     */
    public final String enteredNumber() {
        if (callingFrom.equals(pakistani)) {
            return editTextCnic.getText().toString().trim().toLowerCase();
        } else if (callingFrom.equals(foreigner)) {
            return editTextPassport.getText().toString().trim().toUpperCase();
        }
        return "";
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07" and 12 gives "12". Negative values are
     * also below 10 and go through DecimalFormat, so -3 gives "-03".
     */
    public final String formatTwoDigits(int value) {
        if (value < 10) {
            return new DecimalFormat("00").format(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Returns the value sent as the issue date. For a number starting with a letter, that is the
     * selected year text, or "" while the prompt row is selected. For other Pakistani numbers it
     * is the label text, unless CRC is ticked. In every other case, including the foreign tab, it
     * returns "".
     */
    public final String issueDate() {
        if (callingFrom.equals(pakistani)) {
            if (isPorNumberEntered()) {
                if (porBirthYearSpinner.getSelectedItemPosition() != 0) {
                    return porBirthYearSpinner.getSelectedItem().toString();
                } else {
                    return "";
                }
            } else if (!checkBoxCrcHolder.isChecked()) {
                return textViewCnicIssueDate.getText().toString();
            }
        }
        return "";
    }
}
