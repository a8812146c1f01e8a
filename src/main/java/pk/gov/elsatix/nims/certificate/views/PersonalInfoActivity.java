/*
 * Collects a person's name, nationality, passport and, for foreigners, date of birth, then
 * requests a tracking id and opens the payment terms screen. onCreate reads the CNIC, the
 * calling-from mode, an optional vaccination response and the issue date from the intent. When a
 * certificate was already issued, it prefills the fields, resolving the nationality code against a
 * countries asset file. onClick validates input and sends the request, and responseCallback builds
 * a PersonalInfo from the current views and forwards it with the tracking id and issue date.
 * Nationality comes back from CountriesActivity through onActivityResult.
 */
package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;
import app.service.TrackingIdRequester;
import app.ui.DialogManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Country;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedResponse;
import pk.gov.elsatix.nims.certificate.dto.GenerateTrackingIdRequest;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.UpdateInfoResponse;

import callbacks.ServiceCallback;

public class PersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText nameInput;
    public EditText passportInput;
    public TextView cnicText;
    public ConstraintLayout passportLayout;
    /**
     * Taken from the intent. In foreigner mode it is also written into the passport field.
     */
    public String cnic = "";
    public Country country = null;
    public TextView nationalityText;
    public String trackingId = "";
    /**
     * Only the exact value of foreignerLabel enables foreigner mode. Any other value, including
     * "", is treated as non-foreigner.
     */
    public String callingFrom = "";
    public String pakistaniLabel = "PAKISTANI";
    public String foreignerLabel = "FOREIGNER";
    public TextView foreignerDobText;
    public ConstraintLayout foreignerDobLayout;
    public DatePickerDialog datePicker;
    public final static int defaultValue = 0;

    /**
     * Used only to prefill fields in onCreate, and only when it reports an already issued
     * certificate.
     */
    public FullyVaccinatedResponse fullyVaccinatedResponse = null;

    public UpdateInfoResponse updateInfoResponse = null;

    public IssueDate issueDate = null;

    public ServiceCallback responseCallback = new ServiceCallback() {

        @Override
        public void onResponse(ServiceResponse response) {
            // Dismissed first, so every outcome clears the dialog shown before the request was
            // sent.
            DialogManager.getInstance().dismissProgress();
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                if (response.getGenerateTrackingIdResponse().getCode() != null && !response.getGenerateTrackingIdResponse().getCode().isEmpty()) {
                    if (response.getGenerateTrackingIdResponse().getCode().equals("200")) {
                        // A "200" code still needs a non-empty tracking id. Otherwise the generic
                        // alert is shown.
                        if (response.getGenerateTrackingIdResponse().getTrackingId() != null && !response.getGenerateTrackingIdResponse().getTrackingId().isEmpty()) {
                            trackingId = response.getGenerateTrackingIdResponse().getTrackingId();
                            Intent intent = new Intent(PersonalInfoActivity.this, PaymentTermsActivity.class);
                            intent.putExtra("INTENT_TRACKING_ID", trackingId);
                            // The fields are read from the views when the response arrives, not
                            // copied from the request that was sent.
                            PersonalInfo info = new PersonalInfo();
                            info.setCnic(getCnic());
                            info.setName(nameInput.getText().toString().trim());
                            info.setPassportNo(getPassport());
                            info.setCountry(country);
                            info.setCallingFrom(callingFrom);
                            info.setDob(getForeignerDob());
                            intent.putExtra("INTENT_PERSONAL_INFO", info);
                            intent.putExtra("INTENT_ISSUE_DATE", issueDate);
                            startActivity(intent);
                        } else {
                            showGenericError();
                        }
                    } else {
                        // Non-"200" codes show the server message when one exists.
                        if (response.getGenerateTrackingIdResponse().getMessage() != null && !response.getGenerateTrackingIdResponse().getMessage().isEmpty()) {
                            CommonUtils.showAlert(PersonalInfoActivity.this, getString(R.string.alert), response.getGenerateTrackingIdResponse().getMessage());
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

    /**
     * Shown for every malformed or failed response that has no usable server message.
     */
    public final void showGenericError() {
        CommonUtils.showAlert(PersonalInfoActivity.this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // 101 matches the request code used when opening CountriesActivity. The label changes
            // only when the returned country has a non-empty name.
            if (requestCode == 101 && data != null && data.hasExtra("COUNTRY")) {
                country = (Country) data.getSerializableExtra("COUNTRY");
                if (country != null && country.getName() != null && !country.getName().isEmpty()) {
                    nationalityText.setText(country.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.constraintLayoutNationality:
                startActivityForResult(new Intent(PersonalInfoActivity.this, CountriesActivity.class), 101);
                break;
            case R.id.constraintLayoutForeignerDob:
                // The text is reset to the placeholder before the picker opens, so cancelling
                // leaves the date unset and the check at 399 rejects it.
                foreignerDobText.setText(getString(R.string.activity_personal_info_text_view_foreigner_dob));
                if (datePicker != null) {
                    datePicker.show();
                }
                break;
            case R.id.buttonVerify:
                // The checks run in order, name first, then nationality, then foreigner DOB, and
                // the first failure shows its alert and stops the submit.
                boolean validated = false;
                if (ViewTextHelper.isEditTextEmpty(nameInput)) {
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_name));
                } else if (ViewTextHelper.isTextViewEmpty(nationalityText) || ViewTextHelper.getTextViewValue(nationalityText).equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_nationality))) {
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_select_nationality));
                } else {
                    if (callingFrom.equals(foreignerLabel)) {
                        String dob = ViewTextHelper.getTextViewValue(foreignerDobText);
                        if (dob.isEmpty() || dob.equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_foreigner_dob))) {
                            CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_foreigner_dob));
                        } else {
                            validated = true;
                        }
                    } else {
                        validated = true;
                    }
                }
                if (validated) {
                    if (!CommonUtils.isNetworkAvailable(this)) {
                        CommonUtils.showAlert(this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    } else {
                        GenerateTrackingIdRequest request = new GenerateTrackingIdRequest();
                        request.setCnic(getCnic());
                        request.setPassportNumber(getPassport());
                        // The country code is sent in lower case, or "" when no country or code is
                        // set.
                        request.setNationality(country != null && country.getCode() != null && !country.getCode().isEmpty() ? country.getCode().toLowerCase() : "");
                        request.setName(nameInput.getText().toString().trim());
                        request.setType("new");
                        // Foreigners send "foreigner"; everyone else sends "".
                        request.setCitizenType(callingFrom.equals(foreignerLabel) ? "foreigner" : "");
                        request.setDob(getForeignerDob());
                        DialogManager.getInstance().showProgress(this);
                        TrackingIdRequester requester = new TrackingIdRequester(responseCallback, PersonalInfoActivity.this);
                        requester.execute(new Object[]{request});
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);
        cnicText = findViewById(R.id.textViewCnic);
        passportLayout = findViewById(R.id.constraintLayoutPassport);
        nameInput = findViewById(R.id.editTextName);
        passportInput = findViewById(R.id.editTextPassport);
        ConstraintLayout nationalityLayout = findViewById(R.id.constraintLayoutNationality);
        nationalityLayout.setOnClickListener(this);
        nationalityText = findViewById(R.id.textViewNationality);
        Button buttonVerify = findViewById(R.id.buttonVerify);
        buttonVerify.setOnClickListener(this);

        foreignerDobLayout = findViewById(R.id.constraintLayoutForeignerDob);
        foreignerDobLayout.setOnClickListener(this);
        foreignerDobText = findViewById(R.id.textViewForeignerDob);

        // Each extra is optional. Missing ones leave cnic and callingFrom as "" and the objects as
        // null.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("INTENT_CNIC")) {
            cnic = intent.getStringExtra("INTENT_CNIC");
        }
        if (intent != null && intent.hasExtra("INTENT_CALLING_FROM")) {
            callingFrom = intent.getStringExtra("INTENT_CALLING_FROM");
        }
        if (intent != null && intent.hasExtra("INTENT_FULLY_VACCINATED_RESPONSE")) {
            fullyVaccinatedResponse = (FullyVaccinatedResponse) intent.getSerializableExtra("INTENT_FULLY_VACCINATED_RESPONSE");
        }
        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE")) {
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }

        cnicText.setText(getCnic());

        // In foreigner mode the passport row is disabled, filled with the CNIC value and hidden,
        // so getPassport returns the CNIC unless the prefill below replaces it.
        if (callingFrom.equals(foreignerLabel)) {
            passportLayout.setBackground(getDrawable(R.drawable.background_disabled_cnic));
            passportInput.setEnabled(false);
            passportInput.setText(getCnic());
            passportInput.setTextColor(getResources().getColor(R.color.colorDisabledCnic));
            passportLayout.setVisibility(View.GONE);
        }

        // Prefill happens only for an already issued certificate.
        if (fullyVaccinatedResponse != null && fullyVaccinatedResponse.isAlreadyCertificateIssue()) {
            if (fullyVaccinatedResponse != null) {
                nameInput.setText(emptyIfNull(fullyVaccinatedResponse.getName()));
                // This runs after the foreigner setup, so the response's passport replaces the
                // CNIC there. A null passport leaves the field empty.
                passportInput.setText(emptyIfNull(fullyVaccinatedResponse.getPassportNo()));
                String nationalityCode = fullyVaccinatedResponse.getNationality();
                country = null;
                if (nationalityCode != null && !nationalityCode.isEmpty()) {
                    // Returns to the placeholder when the code is missing or no asset entry
                    // matches.
                    String jsonData = CommonUtils.readAssetFile(this, "countries.json");
                    ArrayList<Country> countries = null;
                    if (jsonData != null && !jsonData.isEmpty()) {
                        Gson gson = new GsonBuilder().create();
                        countries = gson.fromJson(jsonData, new TypeToken<ArrayList<Country>>() {}.getType());
                    }
                    if (countries != null && countries.size() != 0) {
                        for (int i = 0; i < countries.size(); i++) {
                            // The match ignores case, and the first matching entry wins. For
                            // example, "AB" matches an entry coded "ab".
                            if (nationalityCode.toLowerCase().equals(countries.get(i).getCode().toLowerCase())) {
                                country = countries.get(i);
                                break;
                            }
                        }
                    }
                }
                if (country != null && country.getName() != null && !country.getName().isEmpty()) {
                    nationalityText.setText(emptyIfNull(country.getName()));
                } else {
                    nationalityText.setText(emptyIfNull(getString(R.string.activity_personal_info_text_view_nationality)));
                }
                if (callingFrom.equals(foreignerLabel)) {
                    String dob = emptyIfNull(fullyVaccinatedResponse.getDob());
                    // An empty DOB from the response leaves the placeholder, so validation still
                    // demands a date.
                    foreignerDobText.setText(dob.isEmpty() ? getString(R.string.activity_personal_info_text_view_foreigner_dob) : dob);
                }
            }
        }

        if (callingFrom.equals(foreignerLabel)) {
            foreignerDobLayout.setVisibility(View.VISIBLE);
        }

        // The picker opens on today's date, and setMaxDate blocks any later date.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DateSetListener listener = new DateSetListener(this, 4);
        datePicker = new DatePickerDialog(PersonalInfoActivity.this, R.style.DatePickerDialogTheme, listener, year, month, day);
        datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    public final String getCnic() {
        // Returns "" for a null or empty CNIC.
        return cnic != null && !cnic.isEmpty() ? cnic : "";
    }

    public final String emptyIfNull(String data) {
        // Both null and "" map to "". Any other string is returned unchanged.
        return data != null && !data.isEmpty() ? data : "";
    }

    /**
     * Values below 10 are padded to two digits, for example 7 gives "07". 12 is returned as "12".
     */
    public final String formatTwoDigits(int value) {
        DecimalFormat df = new DecimalFormat("00");
        return value < 10 ? df.format(value) : String.valueOf(value);
    }

    /**
     * Returns "" outside foreigner mode. Otherwise it returns the label text as shown, which
     * validation has already checked is not the placeholder.
     */
    public final String getForeignerDob() {
        String dob = "";
        if (callingFrom.equals(foreignerLabel)) {
            dob = ViewTextHelper.getTextViewValue(foreignerDobText);
        }
        return dob;
    }

    public final String getPassport() {
        String passport = "";
        // An empty passport field yields "" rather than its raw text.
        if (!ViewTextHelper.isEditTextEmpty(passportInput)) {
            passport = ViewTextHelper.getEditTextValue(passportInput);
        }
        return passport;
    }
}
