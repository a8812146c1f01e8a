/*
 * Shows the vaccination record that the fully-vaccinated service returns for the identity checked
 * on the previous screen. onCreate reads the number, tab, vaccine and IssueDate extras and then,
 * when online, sends a FullyVaccinatedRequest through FullyVaccinatedRequester behind a progress
 * dialog. vaccineRequesterCallback stores the response and lists its doses in the RecyclerView.
 * When a certificate was already issued, it also reveals the download link and relabels the
 * button. The button forwards the stored response and the received extras to
 * OvPersonalInfoActivity, and the link passes a tracking id taken from the response to
 * OvSearchCertificateDetailActivity.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.certificate.CommonUtils;
import app.ime.ActionHandler;
import app.service.FullyVaccinatedRequester;
import app.ui.DialogManager;
import app.ui.FinishDialog;
import app.certificate.listeners.ViewTextHelper;
import app.vaccine.adapters.VaccineDosageAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedRequest;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedResponse;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.dto.VaccineData;

import callbacks.ServiceCallback;

public class OvVerifyVaccineInfoActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Errors go through showDialog, a finish dialog answered by dialogListener, rather than a
     * plain alert.
     */
    public ServiceCallback vaccineRequesterCallback = new ServiceCallback() {

        @Override
        public void onResponse(ServiceResponse serviceResponse) {

            DialogManager.getInstance().dismissProgress();

            if(serviceResponse.getStatus() == HttpURLConnection.HTTP_OK)
            {
                if(serviceResponse.getFullyVaccinatedResponse().getCode() != null && !serviceResponse.getFullyVaccinatedResponse().getCode().isEmpty())
                {
                    // On code 200 the response and its dose list are kept in fields so the button
                    // and link clicks can forward them.
                    if(serviceResponse.getFullyVaccinatedResponse().getCode().equals("200"))
                    {
                        fullyVaccinatedResponse = serviceResponse.getFullyVaccinatedResponse();
                        vaccineData = fullyVaccinatedResponse.getVaccineData();

                        // A null or empty dose list counts as a service error even with code 200.
                        if(vaccineData != null && vaccineData.size() != 0)
                        {
                            vaccineList.setLayoutManager(new LinearLayoutManager(OvVerifyVaccineInfoActivity.this, LinearLayoutManager.VERTICAL, false));

                            VaccineDosageAdapter adapter = new VaccineDosageAdapter(OvVerifyVaccineInfoActivity.this, vaccineData);
                            adapter.listener = ViewTextHelper.textInstance;
                            vaccineList.setAdapter(adapter);

                            if(fullyVaccinatedResponse.isAlreadyCertificateIssue())
                            {
                                downloadPassText.setVisibility(View.VISIBLE);
                                verifyButton.setText(getString(R.string.activity_verify_vaccine_info_button_verify_modify_certificate));
                                // The scroll is posted so it runs after the newly shown link and
                                // list are laid out.
                                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                                scrollView.setSmoothScrollingEnabled(true);
                            }

                            // These two lines run for any non-empty dose list, whether or not a
                            // certificate was already issued.
                            verifyButton.setClickable(true);
                            verifyButton.setBackground(getDrawable(R.drawable.background_button));
                        }
                        else
                            showServiceError();
                    }
                    else
                    {
                        if (serviceResponse.getFullyVaccinatedResponse().getMessage() != null && !serviceResponse.getFullyVaccinatedResponse().getMessage().isEmpty())
                            showDialog(getString(R.string.alert_dialog_label_icon_type_error), getString(R.string.alert),serviceResponse.getFullyVaccinatedResponse().getMessage());
                        else
                            showServiceError();
                    }
                }
                else
                    showServiceError();
            }
            else
                showServiceError();
        }
    };
    /**
     * Receives the answer of every finish dialog opened through showDialog.
     */
    public FinishDialog.FinishListener dialogListener = new ActionHandler(this, 3);

    // region Constants

    public static final int DEFAULT_CODE = 0;

    // endregion

    // region Fields

    public String callingFrom = "";
    /**
     * These must match the tab strings from OvVerifyIdentityActivity, since callingFrom is
     * compared with them to shape the request and to choose the tracking id.
     */
    public String PAKISTANI_TAB = "PAKISTANI";
    public String FOREIGNER_TAB = "FOREIGNER";

    public String cnic = "";
    /**
     * Null until a code-200 reply arrives; the button forwards it as it is.
     */
    public FullyVaccinatedResponse fullyVaccinatedResponse;
    public ArrayList<VaccineData> vaccineData = null;

    public Vaccine selectedVaccine;
    public IssueDate issueDate=null;

    public ScrollView scrollView;
    public Button verifyButton;
    public RecyclerView vaccineList;
    public TextView downloadPassText;

    /**
     * Every message on this screen uses a finish dialog with a single OK button and
     * dialogListener.
     */
    public final void showDialog(String label, String title, String message)
    {
        DialogManager.getInstance().showFinish(this
                , label
                , title
                , message
                , getString(R.string.ok)
                , dialogListener);
    }

    public final void showServiceError()
    {
        showDialog(getString(R.string.alert_dialog_label_icon_type_error)
                , getString(R.string.alert)
                , getString(R.string.service_generic_alert_message));
    }

    // region Life Cycle Callbacks

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.imageViewBack: //back button
                this.finish();
                break;

            case R.id.buttonVerify:

                Intent intent = new Intent(OvVerifyVaccineInfoActivity.this, OvPersonalInfoActivity.class);
                intent.putExtra("INTENT_CNIC", cnic);
                intent.putExtra("INTENT_CALLING_FROM", callingFrom);
                intent.putExtra("INTENT_FULLY_VACCINATED_RESPONSE", fullyVaccinatedResponse);
                intent.putExtra("INTENT_VACCINE", selectedVaccine);
                intent.putExtra("INTENT_ISSUE_DATE", issueDate);
                startActivity(intent);
                break;

            case R.id.textViewDownloadVaccinationPass:

                Intent intentCert = new Intent(OvVerifyVaccineInfoActivity.this, OvSearchCertificateDetailActivity.class);
                // The tracking id is the citizen number for PAKISTANI and the passport number for
                // FOREIGNER; with no response, another tab or an empty value it stays an empty
                // string.
                String trackingId = "";
                if(fullyVaccinatedResponse != null)
                {
                    if(callingFrom.equals(PAKISTANI_TAB) && fullyVaccinatedResponse.getCitizenNumber() != null && !fullyVaccinatedResponse.getCitizenNumber().isEmpty())
                        trackingId = fullyVaccinatedResponse.getCitizenNumber();

                    else if(callingFrom.equals(FOREIGNER_TAB) && fullyVaccinatedResponse.getPassportNo() != null && !fullyVaccinatedResponse.getPassportNo().isEmpty())
                        trackingId = fullyVaccinatedResponse.getPassportNo();

                }
                intentCert.putExtra("INTENT_TRACKING_ID", trackingId);
                intentCert.putExtra("INTENT_CALLING_FROM", callingFrom);
                intentCert.putExtra("INTENT_VACCINE", selectedVaccine);
                intentCert.putExtra("INTENT_ISSUE_DATE", issueDate);
                startActivity(intentCert);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_vaccine_info_ov);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        vaccineList = findViewById(R.id.recyclerViewVaccineInfo);

        verifyButton = findViewById(R.id.buttonVerify);
        verifyButton.setOnClickListener(this);

        downloadPassText = findViewById(R.id.textViewDownloadVaccinationPass);
        downloadPassText.setOnClickListener(this);

        scrollView = findViewById(R.id.scrollView);

        SpannableString content = new SpannableString(downloadPassText.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(downloadPassText, content, underlineSpan, 0,0);
        downloadPassText.setText(content);

        // Each extra is optional; a missing one leaves the field at its default, an empty string
        // or null.
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("INTENT_CNIC"))
            cnic = intent.getStringExtra("INTENT_CNIC");

        if(intent != null && intent.hasExtra("INTENT_CALLING_FROM"))
            callingFrom = intent.getStringExtra("INTENT_CALLING_FROM");

        if(intent != null && intent.hasExtra("INTENT_VACCINE"))
            selectedVaccine = (Vaccine) intent.getSerializableExtra("INTENT_VACCINE");

        if(intent != null && intent.hasExtra("INTENT_ISSUE_DATE"))
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");

        // Offline the request is never sent, so the list stays empty and only the finish dialog
        // appears.
        if(!CommonUtils.isNetworkAvailable(this))
            showDialog(getString(R.string.alert_dialog_label_icon_type_error), getString(R.string.connection_error_title)
                    , getString(R.string.connection_error_message));
        else
        {
            FullyVaccinatedRequest request = new FullyVaccinatedRequest();
            request.setCnic(cnic);
            // The citizen type is foreigner only for the FOREIGNER tab, otherwise an empty string;
            // a missing vaccine id is likewise sent as an empty string.
            request.setCitizenType(callingFrom.equals(FOREIGNER_TAB) ? "foreigner" : "");
            request.setVaccineId(selectedVaccine != null && selectedVaccine.getId() != null && !selectedVaccine.getId().isEmpty() ? selectedVaccine.getId() : "");
            // The issue date and CRC flag are sent only for the PAKISTANI tab: for example,
            // PAKISTANI with an IssueDate holding date d and crc true sends d and true, while
            // FOREIGNER sends an empty date and false.
            request.setIssueDate(callingFrom.equals(PAKISTANI_TAB) && issueDate != null && issueDate.getCnicIssueDate() != null && !issueDate.getCnicIssueDate().isEmpty() ? issueDate.getCnicIssueDate() : "");
            request.setCrcHolder(callingFrom.equals(PAKISTANI_TAB) && issueDate != null ? issueDate.isCrc() : false);


            // vaccineRequesterCallback dismisses this progress dialog as its first step.
            DialogManager.getInstance().showProgress(this);
            new FullyVaccinatedRequester(vaccineRequesterCallback, this).execute(new Object[]{request});
        }
    }

    // endregion
}
