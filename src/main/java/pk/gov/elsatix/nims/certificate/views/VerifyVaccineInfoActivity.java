/*
 * Shows the vaccination records of the person identified on the previous screen. From here the
 * user can continue to personal details or open an already issued certificate. onCreate reads the
 * number, mode and IssueDate extras and at once sends a FullyVaccinatedRequest. vaccineCallback
 * stores the reply in fullyVaccinatedResponse, fills the list and enables the verify button. Both
 * click targets later read that stored reply, and every error goes through showDialog with
 * okListener.
 */
package pk.gov.elsatix.nims.certificate.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.certificate.CommonUtils;
import app.ime.ActionHandler;
import app.ui.DialogManager;
import app.ui.FinishDialog;
import app.ui.VaccineAdapter;
import app.certificate.listeners.ViewTextHelper;
import app.service.FullyVaccinatedRequester;
import callbacks.ServiceCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedRequest;
import pk.gov.elsatix.nims.certificate.dto.FullyVaccinatedResponse;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.VaccineData;

public class VerifyVaccineInfoActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    public Button buttonVerify;
    public RecyclerView recyclerViewVaccineInfo;

    public TextView textViewDownloadVaccinationPass;
    /**
     * Set once a reply carries code "200", even if it then has no records. It stays null before
     * that, or when the request was never sent.
     */
    public FullyVaccinatedResponse fullyVaccinatedResponse;
    public ScrollView scrollView;

    /**
     * Attached to every dialog this screen shows through showDialog.
     */
    public FinishDialog.FinishListener okListener = new ActionHandler(this, 7);

    /**
     * Every message on this screen uses a finish dialog with a single OK button, wired to
     * okListener.
     */
    public final void showDialog(String imageType, String title, String message) {
        DialogManager.getInstance().showFinish(this, imageType, title, message, getString(R.string.ok), okListener);
    }

    public final void showGenericError() {
        showDialog(getString(R.string.alert_dialog_label_icon_type_error), getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }


    public String pakistani = "PAKISTANI";
    public String foreigner = "FOREIGNER";
    public String callingFrom = "";

    /**
     * Receive from intent.
     */
    public String citizenCnic = "";
    public ArrayList<VaccineData> vaccineDataArrayList = null;
    /**
     * Received from the previous screen and forwarded unchanged to both next screens. It stays
     * null if the extra is missing.
     */
    public IssueDate issueDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_vaccine_info);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);
        recyclerViewVaccineInfo = findViewById(R.id.recyclerViewVaccineInfo);
        buttonVerify = findViewById(R.id.buttonVerify);
        buttonVerify.setOnClickListener(this);
        textViewDownloadVaccinationPass = findViewById(R.id.textViewDownloadVaccinationPass);
        textViewDownloadVaccinationPass.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        // The label is copied into a SpannableString so an underline span can be attached, and the
        // spanned text is then set back on the view.
        SpannableString spannableString = new SpannableString(textViewDownloadVaccinationPass.getText());
        UnderlineSpan span = new UnderlineSpan();
        ViewTextHelper.applyUnderline(textViewDownloadVaccinationPass, spannableString, span, 0, 0);
        textViewDownloadVaccinationPass.setText(spannableString);

        Intent intent = getIntent();
        // Each extra is read only when present; otherwise the defaults of "" and null remain.
        if (intent != null && intent.hasExtra("INTENT_CNIC")) {
            citizenCnic = intent.getStringExtra("INTENT_CNIC");
        }
        if (intent != null && intent.hasExtra("INTENT_CALLING_FROM")) {
            callingFrom = intent.getStringExtra("INTENT_CALLING_FROM");
        }

        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE")) {
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }


        // Without a network the request is never sent, so the list stays empty and
        // fullyVaccinatedResponse stays null.
        if (!CommonUtils.isNetworkAvailable(VerifyVaccineInfoActivity.this)) {
            showDialog(getString(R.string.alert_dialog_label_icon_type_error), getString(R.string.connection_error_title), getString(R.string.connection_error_message));
        } else {
            FullyVaccinatedRequest fullyVaccinatedRequest = new FullyVaccinatedRequest();
            fullyVaccinatedRequest.setCnic(citizenCnic);
            // The citizen type is "foreigner" for passport holders and "" for every other mode.
            fullyVaccinatedRequest.setCitizenType(callingFrom.equals(foreigner) ? "foreigner" : "");

            // An issue date is sent only in Pakistani mode with a non-empty stored value; for POR
            // numbers that value is the chosen birth year. Every other case sends "".
            String cnicIssueDate = (callingFrom.equals(pakistani) && this.issueDate != null) ? ((null != this.issueDate.getCnicIssueDate() && !this.issueDate.getCnicIssueDate().isEmpty()) ? this.issueDate.getCnicIssueDate() : "") : "";
            fullyVaccinatedRequest.setIssueDate(cnicIssueDate);

            // The CRC flag is read only in Pakistani mode with an IssueDate present, and the next
            // line checks the mode again, so any other mode sends false.
            boolean isCrcHolder = (callingFrom.equals(pakistani) && this.issueDate != null) ? this.issueDate.isCrc() : false;
            fullyVaccinatedRequest.setCrcHolder((callingFrom.equals(pakistani) ? isCrcHolder : false));
            DialogManager.getInstance().showProgress(VerifyVaccineInfoActivity.this);
            FullyVaccinatedRequester requester = new FullyVaccinatedRequester(vaccineCallback, VerifyVaccineInfoActivity.this);
            requester.execute(new Object[]{fullyVaccinatedRequest});
        }
    }


    /**
     * Dismisses progress, then accepts a reply only with HTTP 200, code "200" and at least one
     * vaccine record. Code "200" with a null or empty list shows the generic error. Any other
     * non-empty code shows the server's message if it has one, or the generic error otherwise.
     */
    public ServiceCallback vaccineCallback = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse response) {
            DialogManager.getInstance().dismissProgress();
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                if (response.getFullyVaccinatedResponse().getCode() != null && !response.getFullyVaccinatedResponse().getCode().isEmpty()) {
                    if (response.getFullyVaccinatedResponse().getCode().equals("200")) {
                        fullyVaccinatedResponse = response.getFullyVaccinatedResponse();
                        vaccineDataArrayList = fullyVaccinatedResponse.getVaccineData();
                        if (vaccineDataArrayList != null && vaccineDataArrayList.size() != 0) {
                            recyclerViewVaccineInfo.setLayoutManager(new LinearLayoutManager(VerifyVaccineInfoActivity.this, LinearLayoutManager.VERTICAL, false));
                            VaccineAdapter vaccineAdapter = new VaccineAdapter(VerifyVaccineInfoActivity.this, vaccineDataArrayList);
                            vaccineAdapter.listener = ViewTextHelper.textInstance;
                            recyclerViewVaccineInfo.setAdapter(vaccineAdapter);
                            // When a certificate was already issued, the download link appears,
                            // the button text switches to the modify wording, and the view scrolls
                            // to the link.
                            if (fullyVaccinatedResponse.isAlreadyCertificateIssue()) {
                                textViewDownloadVaccinationPass.setVisibility(View.VISIBLE);
                                buttonVerify.setText(getString(R.string.activity_verify_vaccine_info_button_verify_modify_certificate));

                                // Posted to the scroll view's queue, so it runs after this
                                // callback returns and scrolls to the link's bottom edge.
                                scrollView.post(() -> {
                                    scrollView.smoothScrollTo(0, textViewDownloadVaccinationPass.getBottom());

                                });
                                scrollView.setSmoothScrollingEnabled(true);
                            }

                            // The verify button is made clickable and restyled only here, after records load.
                            buttonVerify.setClickable(true);
                            buttonVerify.setBackground(getDrawable(R.drawable.background_button));
                        } else {
                            showGenericError();
                        }
                    } else {
                        if (response.getFullyVaccinatedResponse().getMessage() != null && !response.getFullyVaccinatedResponse().getMessage().isEmpty()) {
                            showDialog(getString(R.string.alert_dialog_label_icon_type_error), getString(R.string.alert), response.getFullyVaccinatedResponse().getMessage());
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
     * The verify button leads to personal details; the link opens the certificate detail screen
     * with identifiers taken from the stored reply.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.buttonVerify:
                navigateToPersonalInfoActivity();
                break;
            case R.id.textViewDownloadVaccinationPass:
                Intent intent = new Intent(VerifyVaccineInfoActivity.this, SearchCertificateDetailActivity.class);
                // The tracking id is the citizen number in Pakistani mode, or the passport number
                // in foreign mode, each used only if non-empty. Otherwise, or with no stored
                // reply, it is "". For example, foreign mode with passport "AB123" sends "AB123".
                intent.putExtra("INTENT_TRACKING_ID", fullyVaccinatedResponse != null ? (callingFrom.equals(pakistani) && (fullyVaccinatedResponse.getCitizenNumber() != null && !fullyVaccinatedResponse.getCitizenNumber().isEmpty()) ? fullyVaccinatedResponse.getCitizenNumber() : (callingFrom.equals(foreigner) && (fullyVaccinatedResponse.getPassportNo() != null && !fullyVaccinatedResponse.getPassportNo().isEmpty()) ? fullyVaccinatedResponse.getPassportNo() : "")) : "");
                intent.putExtra("INTENT_CALLING_FROM", callingFrom);
                // The certificate number falls back to "" when the reply is missing or has no
                // number.
                intent.putExtra("INTENT_CERTIFICATE_NO", fullyVaccinatedResponse != null ? ((null != fullyVaccinatedResponse.getCertificateNumber() && !fullyVaccinatedResponse.getCertificateNumber().isEmpty()) ? fullyVaccinatedResponse.getCertificateNumber() : "") : "");
                intent.putExtra("INTENT_ISSUE_DATE", issueDate);
                startActivity(intent);
                break;
        }
    }


    /**
     * Forwards the number as received, the mode, the whole stored reply and the IssueDate. The
     * reply is null if no successful response has arrived yet.
     */
    private void navigateToPersonalInfoActivity() {
        Intent intent = new Intent(VerifyVaccineInfoActivity.this, PersonalInfoActivity.class);
        intent.putExtra("INTENT_CNIC", citizenCnic);
        intent.putExtra("INTENT_CALLING_FROM", callingFrom);
        intent.putExtra("INTENT_FULLY_VACCINATED_RESPONSE", fullyVaccinatedResponse);
        intent.putExtra("INTENT_ISSUE_DATE", issueDate);
        startActivity(intent);
    }

}
