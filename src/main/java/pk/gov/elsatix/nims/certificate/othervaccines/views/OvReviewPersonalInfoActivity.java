/*
 * Lets the user review and correct personal details already tied to a tracking ID, sends them as
 * an update, and on success opens the certificate detail screen. onCreate fills the form from the
 * PersonalInfo extra and keeps the tracking ID, vaccine and issue date from the intent for later
 * use. Foreigner handling on this screen follows the PersonalInfo's calling-from value. The screen
 * opened afterwards instead gets an origin from the update response through getCallingFrom, so
 * responseListener has to store updateInfoResponse before it builds that intent.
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

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Country;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.UpdateInfoRequest;
import pk.gov.elsatix.nims.certificate.dto.UpdateInfoResponse;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.views.CountriesActivity;

import app.ui.DialogManager;

import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;

import app.service.UpdateInfoRequester;

import callbacks.ServiceCallback;

public class OvReviewPersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value of nextScreen meaning validation or the response did not pass.
     */
    public static final int DEFAULT_CODE = 0;

    public TextView cnicText;
    public EditText nameInput;
    public EditText passportInput;
    public TextView nationalityText;

    public ConstraintLayout passportLayout;

    public ConstraintLayout foreignerDobLayout;
    public TextView foreignerDobText;
    public DatePickerDialog dobPicker;

    /**
     * Details entered on the previous screen; when the extra is absent the fields stay blank and
     * foreigner handling stays off.
     */
    public PersonalInfo personalInfo = null;

    /**
     * Starts as the country carried in personalInfo and is replaced by a picker result; only its
     * lowercased code is sent.
     */
    public Country nationality = null;

    /**
     * Identifies the record to update; sent unchanged, and empty when the extra is missing.
     */
    public String trackingId = "";

    public String pakistaniOrigin = "PAKISTANI";
    public String foreignerOrigin = "FOREIGNER";

    /**
     * Set only by a successful update response; getCallingFrom and the navigation extras read it.
     */
    public UpdateInfoResponse updateInfoResponse = null;

    public Vaccine vaccine;

    public IssueDate issueDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_personal_info_ov);

        findViewById(R.id.imageViewBack).setOnClickListener(this);

        cnicText = findViewById(R.id.textViewCnic);
        nameInput = findViewById(R.id.editTextName);

        passportLayout = findViewById(R.id.constraintLayoutPassport);
        passportInput = findViewById(R.id.editTextPassport);

        findViewById(R.id.constraintLayoutNationality).setOnClickListener(this);
        nationalityText = findViewById(R.id.textViewNationality);

        findViewById(R.id.buttonVerify).setOnClickListener(this);

        foreignerDobLayout = findViewById(R.id.constraintLayoutForeignerDob);
        foreignerDobLayout.setOnClickListener(this);
        foreignerDobText = findViewById(R.id.textViewForeignerDob);

        Intent intent = getIntent();

        if(intent != null && intent.hasExtra("INTENT_PERSONAL_INFO")){

            personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        }

        if(intent != null && intent.hasExtra("INTENT_TRACKING_ID")){

            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        }

        if(intent != null && intent.hasExtra("INTENT_VACCINE")){

            vaccine = (Vaccine) intent.getSerializableExtra("INTENT_VACCINE");
        }

        if(intent != null && intent.hasExtra("INTENT_ISSUE_DATE")){

            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }

        if(personalInfo != null){

            cnicText.setText(emptyIfNull(personalInfo.getCnic()));
            nameInput.setText(emptyIfNull(personalInfo.getName()));
            passportInput.setText(emptyIfNull(personalInfo.getPassportNo()));

            // Falls back to the nationality placeholder when no named country is carried, so
            // verify will demand a choice.
            nationalityText.setText(emptyIfNull(personalInfo.getCountry() != null && personalInfo.getCountry().getName() != null && !personalInfo.getCountry().getName().isEmpty() ? personalInfo.getCountry().getName() : getString(R.string.activity_personal_info_text_view_nationality)));

            nationality = personalInfo.getCountry();

            // Foreigner test: the origin must be present, non-empty and equal to foreignerOrigin;
            // the same test is repeated below, in the verify check and for the DOB sent.
            if(personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerOrigin)){

                foreignerDobText.setText(emptyIfNull(personalInfo.getDob()).isEmpty() ? getString(R.string.activity_personal_info_text_view_foreigner_dob) : emptyIfNull(personalInfo.getDob()));
            }
        }

        // Foreigners get the passport field locked and hidden, holding the passport number carried
        // in personalInfo.
        if(personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerOrigin)){

            passportLayout.setBackground(getDrawable(R.drawable.background_disabled_cnic));

            passportInput.setEnabled(false);
            passportInput.setText(emptyIfNull(personalInfo.getPassportNo()));
            passportInput.setTextColor(getResources().getColor(R.color.colorDisabledCnic));

            passportLayout.setVisibility(View.GONE);
        }

        // The DOB row appears only for foreigners; for others it keeps its layout visibility and
        // no DOB is required.
        if(personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerOrigin)){

            foreignerDobLayout.setVisibility(View.VISIBLE);
        }

        // create date picker dialog
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // The dialog opens on today's date and is given a DateSetListener built with this activity
        // and 1.
        dobPicker = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DateSetListener(this, 1), year, month, day);

        // Dates after the moment onCreate ran cannot be picked.
        dobPicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.imageViewBack:

                finish();

                break;

            case R.id.constraintLayoutNationality:

                Intent countriesIntent = new Intent(OvReviewPersonalInfoActivity.this, CountriesActivity.class);
                // Request code 101 is what onActivityResult checks before reading the chosen
                // country.
                startActivityForResult(countriesIntent, 101);

                break;

            case R.id.buttonVerify:

                // set to 1 once the input is valid
                int nextScreen = DEFAULT_CODE;

                // Same order as the first screen: name, nationality, then foreigner DOB; only the
                // first failing check alerts.
                if(ViewTextHelper.isEditTextEmpty(nameInput)){

                    CommonUtils.showAlert(OvReviewPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_name));
                }
                else if(!ViewTextHelper.isTextViewEmpty(nationalityText) && !ViewTextHelper.getTextViewValue(nationalityText).equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_nationality))){

                    if(personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerOrigin)){

                        String foreignerDob = ViewTextHelper.getTextViewValue(foreignerDobText);

                        // The DOB placeholder counts as no date, so a reset row that was never set
                        // fails here.
                        if(foreignerDob.isEmpty() || foreignerDob.equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_foreigner_dob))){

                            CommonUtils.showAlert(OvReviewPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_foreigner_dob));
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

                    CommonUtils.showAlert(OvReviewPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_select_nationality));
                }

                if(nextScreen != DEFAULT_CODE){

                    // The network check follows validation, and the return skips building the
                    // request.
                    if(!CommonUtils.isNetworkAvailable(this)){

                        CommonUtils.showAlert(OvReviewPersonalInfoActivity.this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));

                        return;
                    }

                    // Unlike the tracking-ID request, this one carries the tracking ID rather than
                    // a CNIC, and has no type, citizen type or vaccine.
                    UpdateInfoRequest request = new UpdateInfoRequest();

                    request.setTrackingId(trackingId);

                    // Passport text, or empty when the field is empty; for foreigners this is the
                    // prefilled hidden value.
                    request.setPassportNumber(!ViewTextHelper.isEditTextEmpty(passportInput) ? ViewTextHelper.getEditTextValue(passportInput) : "");

                    request.setNationality(nationality != null && nationality.getCode() != null && !nationality.getCode().isEmpty() ? nationality.getCode().toLowerCase() : "");

                    request.setName(nameInput.getText().toString().trim());

                    // Sends the DOB text only for foreigners, using the same foreigner test as
                    // onCreate; others send empty.
                    request.setDob(personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerOrigin) ? ViewTextHelper.getTextViewValue(foreignerDobText) : "");

                    // The progress dialog stays up until responseListener dismisses it.
                    DialogManager.getInstance().showProgress(OvReviewPersonalInfoActivity.this);

                    new UpdateInfoRequester(responseListener, OvReviewPersonalInfoActivity.this).execute(request);
                }

                break;

            case R.id.constraintLayoutForeignerDob:

                // Reset to the placeholder before the picker opens, so cancelling leaves no date
                // and verify asks again.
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

        // Only an OK result for request 101 carrying a COUNTRY extra is taken; a nameless country
        // replaces the object but leaves the text.
        if(resultCode == RESULT_OK && requestCode == 101 && data != null && data.hasExtra("COUNTRY")){

            nationality = (Country) data.getSerializableExtra("COUNTRY");

            if(nationality != null && nationality.getName() != null && !nationality.getName().isEmpty()){

                nationalityText.setText(nationality.getName());
            }
        }
    }

    // handles the update-info response
    public ServiceCallback responseListener = new ServiceCallback(){

        @Override
        public void onResponse(ServiceResponse response){

            // The progress dialog is dismissed before any alert or navigation.
            DialogManager.getInstance().dismissProgress();

            // Success needs HTTP status 200 and a body code equal to "200"; a different body code
            // shows the server's message when present, else the generic alert.
            if(response.getStatus() == HttpURLConnection.HTTP_OK){

                // set to 1 when the certificate detail screen should open
                int nextScreen = DEFAULT_CODE;

                if(response.getUpdateInfoResponse().getCode() != null && !response.getUpdateInfoResponse().getCode().isEmpty()){

                    if(response.getUpdateInfoResponse().getCode().equals("200")){

                        // Must be stored before the intent below is built, because getCallingFrom
                        // and the extras read this field.
                        updateInfoResponse = response.getUpdateInfoResponse();

                        nextScreen = 1;
                    }
                    else{

                        if(response.getUpdateInfoResponse().getMessage() != null && !response.getUpdateInfoResponse().getMessage().isEmpty()){

                            CommonUtils.showAlert(OvReviewPersonalInfoActivity.this, getString(R.string.alert), response.getUpdateInfoResponse().getMessage());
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

                    Intent intent = new Intent(OvReviewPersonalInfoActivity.this, OvSearchCertificateDetailActivity.class);

                    // The key follows the origin the server reports: Pakistani gives the citizen
                    // number, foreigner gives the passport number, and an empty matching value
                    // gives "". Example: isForeigner true with passport "X1" yields "X1" even when
                    // a citizen number is also present.
                    intent.putExtra("INTENT_TRACKING_ID", updateInfoResponse != null ? (getCallingFrom().equals(pakistaniOrigin) && updateInfoResponse.getCitizenNumber() != null && !updateInfoResponse.getCitizenNumber().isEmpty() ? updateInfoResponse.getCitizenNumber() : (getCallingFrom().equals(foreignerOrigin) && updateInfoResponse.getPassportNo() != null && !updateInfoResponse.getPassportNo().isEmpty() ? updateInfoResponse.getPassportNo() : "")) : "");

                    intent.putExtra("INTENT_CALLING_FROM", getCallingFrom());

                    // Certificate number from the response, or empty when the response has none.
                    intent.putExtra("INTENT_CERTIFICATE_NO", updateInfoResponse != null && updateInfoResponse.getCertificateNumber() != null && !updateInfoResponse.getCertificateNumber().isEmpty() ? updateInfoResponse.getCertificateNumber() : "");

                    // Always true from this screen; the vaccine and issue date below pass through
                    // unchanged from this screen's own intent.
                    intent.putExtra("INTENT_LAUNCHED_FROM_REVIEW_SCREEN", true);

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
     * Origin comes from the update response, not from personalInfo: "" before a successful
     * response, then foreignerOrigin or pakistaniOrigin by isForeigner.
     */
    public final String getCallingFrom(){

        if(updateInfoResponse == null){return "";}

        return updateInfoResponse.isForeigner() ? foreignerOrigin : pakistaniOrigin;
    }

    /**
     * Pads single digits to two characters: 7 gives "07", while 12 gives "12".
     */
    public final String formatTwoDigits(int value){

        return (value < 10) ? new DecimalFormat("00").format(value) : String.valueOf(value);
    }

    /**
     * Returns the input unchanged unless it is null or empty, both of which become "".
     */
    public final String emptyIfNull(String data){

        return data != null && !data.isEmpty() ? data : "";
    }

    /**
     * Alert for any failure that has no server message to show.
     */
    public final void showGenericAlert(){

        CommonUtils.showAlert(OvReviewPersonalInfoActivity.this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }
}
