/*
 * Lets the user review and correct a person's name, nationality and, for foreigners, date of
 * birth, then sends the changes with UpdateInfoRequester. onCreate reads the personal info,
 * tracking id and issue date from intent extras and fills the views. When the profile's
 * callingFrom equals foreignerType, it hides the passport row and shows a date-of-birth picker
 * instead. The Verify button validates the fields and starts the request. serviceCallback handles
 * the reply and, on success, opens SearchCertificateDetailActivity with the id chosen from the
 * response.
 */
package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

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

import app.ui.DialogManager;

import app.certificate.listeners.DateSetListener;
import app.certificate.listeners.ViewTextHelper;

import app.service.UpdateInfoRequester;

import callbacks.ServiceCallback;

public class ReviewPersonalInfoActivity extends AppCompatActivity implements View.OnClickListener
{
    public TextView cnicTextView;
    public EditText nameInput;
    public EditText passportInput;
    public TextView nationalityView;
    public TextView foreignerDobView;
    public ConstraintLayout foreignerDobLayout;
    /**
     * Filled from the INTENT_PERSONAL_INFO extra in onCreate; when its callingFrom equals
     * foreignerType, the screen uses the foreigner layout and adds the date-of-birth check and
     * request field.
     */
    public PersonalInfo personalInfo = null;
	/**
	 * Starts as the country inside personalInfo and is replaced by the CountriesActivity result;
	 * its code, lowercased, becomes the request nationality, or an empty string when the country
	 * or its code is missing.
	 */
	public Country country = null;
    /**
     * Stays empty when the INTENT_TRACKING_ID extra is absent, and is sent as-is in the update
     * request.
     */
    public String trackingId = "";
    public String pakistaniType = "PAKISTANI";
    public String foreignerType = "FOREIGNER";
    public ConstraintLayout passportLayout;
    public DatePickerDialog datePickerDialog;
    /**
     * Set only when a reply carries code "200"; until then getSelectedNationalityType returns an
     * empty string.
     */
    public UpdateInfoResponse updateInfoResponse = null;
    public IssueDate issueDate = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 matches the launch from the nationality row; a cancelled pick leaves
        // the previous country and label untouched.
        if (resultCode == RESULT_OK && requestCode == 101)
        {
            if (data != null && data.hasExtra("COUNTRY"))
            {
                country = (Country) data.getSerializableExtra("COUNTRY");

                // The country field is replaced even when the new one has no name, but the label
                // then keeps its old text.
                if (country != null && country.getName() != null && !country.getName().isEmpty())
                    nationalityView.setText(country.getName());
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.buttonVerify:
                // The checks form an if/else chain, so at most one alert is shown, for the first
                // failing field; validateFields stays true only when none fails.
                boolean validateFields = true;

                if (ViewTextHelper.isEditTextEmpty(nameInput))
                {
                    validateFields = false;
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_name));
                }
                else if (ViewTextHelper.isTextViewEmpty(nationalityView) || ViewTextHelper.getTextViewValue(nationalityView).equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_nationality)))
                {
                    // A nationality label that still holds the placeholder string counts as empty;
                    // onCreate writes that placeholder when the profile has no country name.
                    validateFields = false;
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_select_nationality));
                }
                else if (personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty()
                        && personalInfo.getCallingFrom().equals(foreignerType))
                {
                	// Only the foreigner flow reaches this check; the placeholder text, written by
                	// onCreate and by each tap on the date-of-birth row, counts as no date.
                	String foreignerDob = ViewTextHelper.getTextViewValue(foreignerDobView);

                	if (foreignerDob.isEmpty() || foreignerDob.equalsIgnoreCase(getString(R.string.activity_personal_info_text_view_foreigner_dob)))
					{
						validateFields = false;
						CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_personal_info_alert_enter_foreigner_dob));
					}
                }


                if (validateFields)
                {
                    if (CommonUtils.isNetworkAvailable(this))
                    {
                        // Passport and nationality fall back to empty strings; the date of birth
                        // is sent only in the foreigner flow, read straight from the label that
                        // the date listener fills.
                        UpdateInfoRequest updateInfoRequest = new UpdateInfoRequest();
                        updateInfoRequest.setTrackingId(trackingId);
                        updateInfoRequest.setPassportNumber(!ViewTextHelper.isEditTextEmpty(passportInput) ? ViewTextHelper.getEditTextValue(passportInput) : "");
                        updateInfoRequest.setNationality(country != null && country.getCode() != null && !country.getCode().isEmpty() ? country.getCode().toLowerCase() : "");
                        updateInfoRequest.setName(nameInput.getText().toString().trim());
                        updateInfoRequest.setDob(personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty()
								&& personalInfo.getCallingFrom().equals(foreignerType) ? ViewTextHelper.getTextViewValue(foreignerDobView) : "");

                        // This progress dialog is dismissed at the top of
                        // serviceCallback.onResponse, whatever the outcome.
                        DialogManager.getInstance().showProgress(this);
                        new UpdateInfoRequester(serviceCallback, this).execute(updateInfoRequest);
                    }
                    else
                    {
                        CommonUtils.showAlert(this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    }
                }
                break;
            case R.id.constraintLayoutNationality:
                Intent countriesActivity = new Intent(this, CountriesActivity.class);
                startActivityForResult(countriesActivity, 101);
                break;
            case R.id.constraintLayoutForeignerDob:
            	// The label is reset before the picker opens, so a cancelled pick leaves the
            	// placeholder, which the Verify check then rejects.
            	foreignerDobView.setText(getString(R.string.activity_personal_info_text_view_foreigner_dob));

            	if (datePickerDialog != null)
					datePickerDialog.show();
            	break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_personal_info);

        findViewById(R.id.imageViewBack).setOnClickListener(this);
        cnicTextView = findViewById(R.id.textViewCnic);
        nameInput = findViewById(R.id.editTextName);
        passportLayout = findViewById(R.id.constraintLayoutPassport);
        passportInput = findViewById(R.id.editTextPassport);
        findViewById(R.id.constraintLayoutNationality).setOnClickListener(this);
        nationalityView = findViewById(R.id.textViewNationality);
        findViewById(R.id.buttonVerify).setOnClickListener(this);
        foreignerDobLayout = findViewById(R.id.constraintLayoutForeignerDob);
        foreignerDobLayout.setOnClickListener(this);
        foreignerDobView = findViewById(R.id.textViewForeignerDob);

        Intent intent = getIntent();

        // Each extra is read only if present; a missing extra leaves personalInfo and issueDate
        // null and trackingId empty.
        if (intent != null && intent.hasExtra("INTENT_PERSONAL_INFO"))
            personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");

        if (intent != null && intent.hasExtra("INTENT_TRACKING_ID"))
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");

        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE"))
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");

        if (personalInfo != null)
        {
            cnicTextView.setText(emptyIfNull(personalInfo.getCnic()));
            nameInput.setText(emptyIfNull(personalInfo.getName()));
            passportInput.setText(emptyIfNull(personalInfo.getPassportNo()));
            // Falls back to the placeholder string when the profile has no country name; the
            // Verify check treats that placeholder as no selection.
            nationalityView.setText(emptyIfNull(personalInfo.getCountry() != null && personalInfo.getCountry().getName() != null
                    && !personalInfo.getCountry().getName().isEmpty()
                    ? personalInfo.getCountry().getName() : getString(R.string.activity_personal_info_text_view_nationality)));
            country = personalInfo.getCountry();

            if (personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerType))
			{
				String foreignerDob = emptyIfNull(personalInfo.getDob());
                foreignerDobView.setText(foreignerDob.isEmpty() ? getString(R.string.activity_personal_info_text_view_foreigner_dob) : foreignerDob);
			}
        }

        // Foreigner flow: the passport row is disabled, styled as disabled, then hidden, and the
        // date-of-birth row below is made visible.
        if (personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty()
                && personalInfo.getCallingFrom().equals(foreignerType))
        {
            passportLayout.setBackground(getDrawable(R.drawable.background_disabled_cnic));
            passportInput.setEnabled(false);
            passportInput.setText(emptyIfNull(personalInfo.getPassportNo()));
            passportInput.setTextColor(getResources().getColor(R.color.colorDisabledCnic));
            passportLayout.setVisibility(View.GONE);
        }

		if (personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty()
                && personalInfo.getCallingFrom().equals(foreignerType))
			foreignerDobLayout.setVisibility(View.VISIBLE);

		// The picker opens on today's date and cannot go past it, because its max date is set from
		// the same calendar instant.
		Calendar newCalendar = Calendar.getInstance();
		int year = newCalendar.get(Calendar.YEAR);
		int month = newCalendar.get(Calendar.MONTH);
		int dayOfMonth = newCalendar.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DateSetListener(this,
				5), year, month, dayOfMonth);

		datePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis());
    }


    /**
     * Returns field unchanged unless it is null or empty, in which case it returns ""; for example
     * null gives "" and "abc" gives "abc".
     */
    public final String emptyIfNull(String field)
    {
        return field != null && !field.isEmpty() ? field : "";
    }


    /**
     * A field, so it exists before any click; it is passed to UpdateInfoRequester in onClick.
     */
    public ServiceCallback serviceCallback = new ServiceCallback()
    {
        @Override
        public void onResponse(ServiceResponse serviceResponse)
        {
            DialogManager.getInstance().dismissProgress();

            // Two levels of checking: the HTTP status must be 200, then the body's code string
            // must be "200"; any other HTTP status, or an empty code, shows the generic alert.
            switch (serviceResponse.getStatus())
            {
                case HttpURLConnection.HTTP_OK:
                    if (serviceResponse.getUpdateInfoResponse().getCode() != null
                            && !serviceResponse.getUpdateInfoResponse().getCode().isEmpty())
                    {
                        switch (serviceResponse.getUpdateInfoResponse().getCode())
                        {
                            case "200":
                                // Stored before getSelectedNationalityType is called below,
                                // because that method reads this field to choose PAKISTANI or
                                // FOREIGNER.
                                updateInfoResponse = serviceResponse.getUpdateInfoResponse();

                                Intent intent = new Intent(ReviewPersonalInfoActivity.this, SearchCertificateDetailActivity.class);
								// This local variable shadows the trackingId field. The forwarded
								// id comes from the response: the citizen number for PAKISTANI,
								// the passport number for FOREIGNER, or otherwise empty.
								String trackingId = "";

                                if (updateInfoResponse != null)
								{
									if (getSelectedNationalityType().equals(pakistaniType)
											&& updateInfoResponse.getCitizenNumber() != null && !updateInfoResponse.getCitizenNumber().isEmpty())
                                	{
										trackingId = updateInfoResponse.getCitizenNumber();
									}
									else if (getSelectedNationalityType().equals(foreignerType)
											&& updateInfoResponse.getPassportNo() != null && !updateInfoResponse.getPassportNo().isEmpty())
									{
										trackingId = updateInfoResponse.getPassportNo();
									}
								}

                                intent.putExtra("INTENT_TRACKING_ID", trackingId);
                                intent.putExtra("INTENT_CALLING_FROM", getSelectedNationalityType());
								String certificateNo = "";

								if (updateInfoResponse != null && updateInfoResponse.getCertificateNumber() != null
										&& !updateInfoResponse.getCertificateNumber().isEmpty())
								{
                                    certificateNo = updateInfoResponse.getCertificateNumber();
                                }

								intent.putExtra("INTENT_CERTIFICATE_NO", certificateNo);
								intent.putExtra("INTENT_LAUNCHED_FROM_REVIEW_SCREEN", true);
								// The issue date received from the launching screen is passed on
								// unchanged and may be null if that extra was absent.
								intent.putExtra("INTENT_ISSUE_DATE", issueDate);
                                startActivity(intent);
                                break;
                            default:
                                // The server's message is shown when it is non-empty; otherwise
                                // the generic alert is shown.
                                if (serviceResponse.getUpdateInfoResponse().getMessage() != null && !serviceResponse.getUpdateInfoResponse().getMessage().isEmpty())
                                    CommonUtils.showAlert(ReviewPersonalInfoActivity.this, getString(R.string.alert), serviceResponse.getUpdateInfoResponse().getMessage());
                                else
                                    showGenericError();
                                break;
                        }
                    }
                    else
                    {
                        showGenericError();
                    }
                    break;
                default:
                    showGenericError();
                    break;
            }
        }
    };


    public final void showGenericError()
    {
        CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }


    /**
     * Maps the last successful response to a type string: a null response gives "", isForeigner
     * true gives foreignerType, and otherwise pakistaniType.
     */
    public final String getSelectedNationalityType()
    {
    	String type = "";

        if (updateInfoResponse == null)
        	return type;

        type = pakistaniType;

        if (updateInfoResponse.isForeigner())
        	type = foreignerType;

        return type;
    }


    /**
     * Pads single digits with a leading zero through the "00" pattern: 7 becomes "07", and 12
     * stays "12".
     */
    public final String formatTwoDigits(int number)
    {
        if (number < 10)
            return new DecimalFormat("00").format(number);
        else
            return String.valueOf(number);
    }
}
