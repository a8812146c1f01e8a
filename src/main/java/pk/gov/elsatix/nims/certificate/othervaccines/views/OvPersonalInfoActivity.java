/*
 * Collects a person's name, nationality, passport number and, for foreigners, date of birth, then
 * asks the service for a tracking ID and opens the payment terms screen. onCreate reads the CNIC,
 * origin, vaccine, issue date and an optional fully-vaccinated response from the intent, and
 * prefills the form when that response reports an already issued certificate. The verify click
 * validates the form and sends a GenerateTrackingIdRequest built from the form and intent data.
 * responseListener then stores the tracking ID and forwards it with a PersonalInfo snapshot, the
 * vaccine and the issue date.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import app.certificate.CommonUtils;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.GsonBuilder;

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
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.views.CountriesActivity;

import app.ui.DialogManager;

import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;

import app.service.TrackingIdRequester;

import callbacks.ServiceCallback;

public class OvPersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value of nextScreen meaning validation or the response did not pass; the flow continues only
     * when nextScreen holds another value.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Identity number from the INTENT_CNIC extra; stays empty when the extra is absent, and
     * getCnic maps null to empty.
     */
    public String cnic = "";

    /**
     * Country object whose lowercased code is sent in the request; validation itself looks only at
     * nationalityText, and this object is what travels on in PersonalInfo.
     */
    public Country nationality = null;

    public EditText nameInput;

    public EditText passportInput;

    public TextView nationalityText;

    public ConstraintLayout foreignerDobLayout;
    public TextView foreignerDobText;
    public DatePickerDialog dobPicker;

    /**
     * Set only from a successful tracking-ID response and passed to the payment terms screen.
     */
    public String trackingId = "";

    /**
     * Origin from the INTENT_CALLING_FROM extra; equality with foreignerOrigin switches on the
     * foreigner layout, the DOB requirement and the "foreigner" citizen type.
     */
    public String callingFrom = "";

    public String pakistaniOrigin = "PAKISTANI";

    public String foreignerOrigin = "FOREIGNER";

    public TextView cnicText;

    public ConstraintLayout passportLayout;

    /**
     * Read only in onCreate, where it decides edit mode and supplies the prefill values.
     */
    public FullyVaccinatedResponse fullyVaccinatedResponse = null;

    public UpdateInfoResponse updateInfoResponse = null;

    public Vaccine vaccine;

    public IssueDate issueDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_ov);

        findViewById(R.id.imageViewBack).setOnClickListener(this);

        cnicText = findViewById(R.id.textViewCnic);
        passportLayout = findViewById(R.id.constraintLayoutPassport);

        nameInput = findViewById(R.id.editTextName);
        passportInput = findViewById(R.id.editTextPassport);

        findViewById(R.id.constraintLayoutNationality).setOnClickListener(this);
        nationalityText = findViewById(R.id.textViewNationality);

        findViewById(R.id.buttonVerify).setOnClickListener(this);

        foreignerDobLayout = findViewById(R.id.constraintLayoutForeignerDob);
        foreignerDobLayout.setOnClickListener(this);
        foreignerDobText = findViewById(R.id.textViewForeignerDob);

        Intent intent = getIntent();

        if(intent != null && intent.hasExtra("INTENT_CNIC")){

            cnic = intent.getStringExtra("INTENT_CNIC");
        }

        if(intent != null && intent.hasExtra("INTENT_CALLING_FROM")){

            callingFrom = intent.getStringExtra("INTENT_CALLING_FROM");
        }

        if(intent != null && intent.hasExtra("INTENT_FULLY_VACCINATED_RESPONSE")){

            fullyVaccinatedResponse = (FullyVaccinatedResponse) intent.getSerializableExtra("INTENT_FULLY_VACCINATED_RESPONSE");
        }

        if(intent != null && intent.hasExtra("INTENT_VACCINE")){

            vaccine = (Vaccine) intent.getSerializableExtra("INTENT_VACCINE");
        }

        if(intent != null && intent.hasExtra("INTENT_ISSUE_DATE")){

            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }

        cnicText.setText(getCnic());

        // For foreigners the CNIC value doubles as the passport number: the field is locked,
        // filled with it and hidden, so getPassport returns the CNIC unless edit mode overwrites
        // it.
        if(callingFrom.equals(foreignerOrigin)){

            passportLayout.setBackground(getDrawable(R.drawable.background_disabled_cnic));

            passportInput.setEnabled(false);
            passportInput.setText(getCnic());
            passportInput.setTextColor(getResources().getColor(R.color.colorDisabledCnic));

            passportLayout.setVisibility(View.GONE);
        }

        // Edit mode needs a response that reports an already issued certificate; a missing
        // response means a fresh, empty form.
        boolean inEditMode = fullyVaccinatedResponse == null ? false : fullyVaccinatedResponse.isAlreadyCertificateIssue();

        if(inEditMode){

            if(fullyVaccinatedResponse != null){

                nameInput.setText(emptyIfNull(fullyVaccinatedResponse.getName()));
                // For a foreigner this replaces the CNIC written into the hidden passport field
                // above, with the stored passport number or with empty text when none is stored.
                passportInput.setText(emptyIfNull(fullyVaccinatedResponse.getPassportNo()));

                // Cleared first so that a missing or unmatched nationality code leaves the
                // placeholder text and sends an empty nationality.
                nationality = null;

                if(fullyVaccinatedResponse.getNationality() != null && !fullyVaccinatedResponse.getNationality().isEmpty()){

                    String nationalCode = fullyVaccinatedResponse.getNationality();

                    String jsonCountries = CommonUtils.readAssetFile(OvPersonalInfoActivity.this, "countries.json");

                    ArrayList<Country> countries = null;

                    if(jsonCountries != null && !jsonCountries.isEmpty()){

                        // Parses the asset's JSON into Country objects using the type from
                        // CountryListTask; an empty or unreadable file leaves countries null and
                        // no match is attempted.
                        countries = new GsonBuilder().create().fromJson(jsonCountries, new CountryListTask(OvPersonalInfoActivity.this).getType());
                    }

                    if(countries != null && countries.size() != 0){

                        for(int x = 0; x < countries.size(); x++){

                            // Both codes are lowercased, so the match ignores case; the first
                            // match ends the search, so a duplicate code later in the list is
                            // never chosen.
                            if(nationalCode.toLowerCase().equals(countries.get(x).getCode().toLowerCase())){

                                nationality = countries.get(x);

                                break;
                            }
                        }
                    }
                }

                // Shows the matched country's name, or the nationality placeholder string, which
                // the verify check treats as no selection.
                nationalityText.setText(emptyIfNull(nationality != null && nationality.getName() != null && !nationality.getName().isEmpty() ? nationality.getName() : getString(R.string.activity_personal_info_text_view_nationality)));

                if(callingFrom.equals(foreignerOrigin)){

                    // An empty stored DOB falls back to the DOB placeholder, which verify rejects
                    // for foreigners.
                    foreignerDobText.setText(emptyIfNull(fullyVaccinatedResponse.getDob()).isEmpty() ? getString(R.string.activity_personal_info_text_view_foreigner_dob) : emptyIfNull(fullyVaccinatedResponse.getDob()));
                }
            }
        }

        // Independent of edit mode: every foreigner sees the DOB row, prefilled or not.
        if(callingFrom.equals(foreignerOrigin)){

            foreignerDobLayout.setVisibility(View.VISIBLE);
        }

        // create date picker dialog
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // The dialog opens on today's date and is given a DateSetListener built with this activity
        // and 0.
        dobPicker = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DateSetListener(this, 0), year, month, day);

        // Dates after the moment onCreate ran cannot be picked.
        dobPicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    @Override
    public void onClick(View view){

        switch(view.getId()){

            case R.id.imageViewBack:

                finish();

                break;

            case R.id.constraintLayoutNationality:

                Intent countriesIntent = new Intent(OvPersonalInfoActivity.this, CountriesActivity.class);
                // Request code 101 is what onActivityResult checks before reading the chosen
                // country.
                startActivityForResult(countriesIntent, 101);

                break;

            case R.id.buttonVerify:

                // set to 1 once the input is valid
                int nextScreen = DEFAULT_CODE;

                // Checks run in order name, nationality, then DOB for foreigners; only the first
                // failing check shows an alert and nextScreen stays at DEFAULT_CODE.
                if(ViewTextHelper.isEditTextEmpty(nameInput)){

                    CommonUtils.showAlert(OvPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_name));
                }
                else if(!ViewTextHelper.isTextViewEmpty(nationalityText) && !ViewTextHelper.getTextViewValue(nationalityText).equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_nationality))){

                    // Reached only when nationalityText holds something other than the nationality
                    // placeholder.
                    if(callingFrom.equals(foreignerOrigin)){

                        String foreignerDob = ViewTextHelper.getTextViewValue(foreignerDobText);

                        // The placeholder counts as no date, so a DOB row that was reset by a tap
                        // and never set fails here.
                        if(foreignerDob.isEmpty() || foreignerDob.equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_foreigner_dob))){

                            CommonUtils.showAlert(OvPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_foreigner_dob));
                        }
                        else{

                            nextScreen = 1;
                        }
                    }
                    else{

                        nextScreen = 1;
                    }
                }
                else{

                    CommonUtils.showAlert(OvPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_select_nationality));
                }

                if(nextScreen != DEFAULT_CODE){

                    // The network check comes after validation, so an offline user still sees
                    // input errors first; the return skips building the request.
                    if(!CommonUtils.isNetworkAvailable(this)){

                        CommonUtils.showAlert(OvPersonalInfoActivity.this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));

                        return;
                    }

                    GenerateTrackingIdRequest request = new GenerateTrackingIdRequest();

                    request.setCnic(getCnic());

                    request.setPassportNumber(getPassport());

                    // Sends the country code lowercased, or empty when no country object is held.
                    request.setNationality(nationality != null && nationality.getCode() != null && !nationality.getCode().isEmpty() ? nationality.getCode().toLowerCase() : "");

                    request.setName(nameInput.getText().toString().trim());

                    request.setType("new");

                    // Every request from this screen is typed "new"; non-foreigners send an empty
                    // citizen type.
                    request.setCitizenType(callingFrom.equals(foreignerOrigin) ? "foreigner" : "");

                    // Empty for non-foreigners; for foreigners the DOB text already checked above.
                    request.setDob(getForeignerDob());

                    request.setVaccineId(vaccine != null && vaccine.getId() != null && !vaccine.getId().isEmpty() ? vaccine.getId() : "");

                    // The progress dialog stays up until responseListener dismisses it.
                    DialogManager.getInstance().showProgress(OvPersonalInfoActivity.this);

                    new TrackingIdRequester(responseListener, OvPersonalInfoActivity.this).execute(request);
                }

                break;

            case R.id.constraintLayoutForeignerDob:

                // The DOB text is reset to the placeholder before the picker opens, so cancelling
                // the picker leaves no date and verify asks for one again.
                foreignerDobText.setText(getString(R.string.activity_personal_info_text_view_foreigner_dob));

                if(dobPicker != null){

                    dobPicker.show();
                }

                break;

            default:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 101 that carries a COUNTRY extra is taken; other results
        // leave the current choice.
        if(resultCode == RESULT_OK && requestCode == 101 && data != null && data.hasExtra("COUNTRY")){

            // The field is replaced even when the returned country has no name; in that case the
            // text keeps its previous value.
            nationality = (Country) data.getSerializableExtra("COUNTRY");

            if(nationality != null && nationality.getName() != null && !nationality.getName().isEmpty()){

                nationalityText.setText(nationality.getName());
            }
        }
    }

    // handles the generate-tracking-id response
    public ServiceCallback responseListener = new ServiceCallback(){

        // The progress dialog is dismissed before any alert or navigation.
        @Override
        public void onResponse(ServiceResponse response){

            DialogManager.getInstance().dismissProgress();

            // Success needs both the HTTP status 200 and a body code equal to the string "200";
            // any other HTTP status gets the generic alert.
            if(response.getStatus() == HttpURLConnection.HTTP_OK){

                // set to 1 when the payment terms screen should open
                int nextScreen = DEFAULT_CODE;

                if(response.getGenerateTrackingIdResponse().getCode() != null && !response.getGenerateTrackingIdResponse().getCode().isEmpty()){

                    if(response.getGenerateTrackingIdResponse().getCode().equals("200")){

                        // A "200" body without a tracking ID is treated as a failure, since the
                        // next screen needs one.
                        if(response.getGenerateTrackingIdResponse().getTrackingId() != null && !response.getGenerateTrackingIdResponse().getTrackingId().isEmpty()){

                            trackingId = response.getGenerateTrackingIdResponse().getTrackingId();

                            nextScreen = 1;
                        }
                        else{

                            showGenericAlert();
                        }
                    }
                    else{

                        // A failure code shows the server's own message when it has one, else the
                        // generic alert.
                        if(response.getGenerateTrackingIdResponse().getMessage() != null && !response.getGenerateTrackingIdResponse().getMessage().isEmpty()){

                            CommonUtils.showAlert(OvPersonalInfoActivity.this, getString(R.string.alert), response.getGenerateTrackingIdResponse().getMessage());
                        }
                        else{

                            showGenericAlert();
                        }
                    }
                }
                else{

                    showGenericAlert();
                }

                if(nextScreen == 1){

                    Intent intent = new Intent(OvPersonalInfoActivity.this, OvPaymentTermsActivity.class);

                    intent.putExtra("INTENT_TRACKING_ID", trackingId);

                    // Built from the form as it reads when the response arrives, together with the
                    // country object and the origin, so the next screen gets the same values that
                    // were validated.
                    PersonalInfo personalInfo = new PersonalInfo();

                    personalInfo.setCnic(getCnic());
                    personalInfo.setName(nameInput.getText().toString().trim());
                    personalInfo.setPassportNo(getPassport());
                    personalInfo.setCountry(nationality);
                    personalInfo.setCallingFrom(callingFrom);
                    personalInfo.setDob(getForeignerDob());

                    intent.putExtra("INTENT_PERSONAL_INFO", personalInfo);

                    intent.putExtra("INTENT_VACCINE", vaccine);

                    intent.putExtra("INTENT_ISSUE_DATE", issueDate);

                    startActivity(intent);
                }
            }
            else{

                showGenericAlert();
            }
        }
    };

    /**
     * Empty for non-foreigners, so only foreigners ever send a DOB.
     */
    public final String getForeignerDob(){

        if(callingFrom.equals(foreignerOrigin)){

            return ViewTextHelper.getTextViewValue(foreignerDobText);
        }

        return "";
    }

    /**
     * Maps a null or empty CNIC to "".
     */
    public final String getCnic(){

        return cnic != null && !cnic.isEmpty() ? cnic : "";
    }

    /**
     * Returns the passport field's text through ViewTextHelper, or "" when the field is empty; for
     * foreigners this is whatever onCreate wrote into the hidden field.
     */
    public final String getPassport(){

        String passport = "";

        if(!ViewTextHelper.isEditTextEmpty(passportInput)){

            passport = ViewTextHelper.getEditTextValue(passportInput);
        }

        return passport;
    }

    /**
     * Returns the input unchanged unless it is null or empty, both of which become "".
     */
    public final String emptyIfNull(String data){

        return data != null && !data.isEmpty() ? data : "";
    }

    /**
     * Pads single digits to two characters: 7 gives "07", while 12 gives "12".
     */
    public final String formatTwoDigits(int value){

        return (value < 10) ? new DecimalFormat("00").format(value) : String.valueOf(value);
    }

    /**
     * Alert for any failure that has no server message to show.
     */
    public final void showGenericAlert(){

        CommonUtils.showAlert(OvPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }
}
