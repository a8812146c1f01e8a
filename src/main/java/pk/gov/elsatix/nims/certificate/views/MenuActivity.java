package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;
import app.service.ServiceCallTask;
import app.ui.DialogManager;
import app.certificate.listeners.ViewTextHelper;
import callbacks.ServiceCallback;
import config.ServerConfig;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.camera.ScannerActivity;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.VaccinationListRequest;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;

/**
 * Menu Activity.
 * Lets the user choose between the Covid-19 vaccine
 * and the Other Vaccines option.
 * Implements {@link View.OnClickListener} for handling clicks.
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView textViewDownloadCertificate;
    public TextView textViewGenerateCertificate;
    public TextView textViewPrivacyPolicy;

    /**
     * A scanned code is opened only if it starts with this prefix.
     */
    public String certificateInfoUrl = "https://vaccination-portal.example/portal/certificateInfo";

    /**
     * Initializes the activity. Sets up views and event listeners.
     * @param savedInstanceState Bundle containing the activity's previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ConstraintLayout layoutDownloadCertificate = findViewById(R.id.constraintLayoutDownloadCertificate);
        layoutDownloadCertificate.setOnClickListener(this);
        ConstraintLayout layoutGenerateCertificate = findViewById(R.id.constraintLayoutGenerateCertificate);
        layoutGenerateCertificate.setOnClickListener(this);

        textViewPrivacyPolicy = findViewById(R.id.textViewPrivacyPolicy);
        textViewPrivacyPolicy.setOnClickListener(this);

        textViewDownloadCertificate = findViewById(R.id.textViewDownloadCertificate);
        textViewGenerateCertificate = findViewById(R.id.textViewGenerateCertificate);

        SpannableString spannableString = new SpannableString(textViewPrivacyPolicy.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(textViewPrivacyPolicy, spannableString, underlineSpan, 0, 0);
        textViewPrivacyPolicy.setText(spannableString);

        // The menu labels are fixed English text rather than string resources, so they do not
        // follow the device language.
        String downloadCertificateText = "<b>"
                + "Covid-19"
                + "</b>"
                + "<br>"
                + "Vaccination Pass"
                + "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewDownloadCertificate.setText(Html.fromHtml(downloadCertificateText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewDownloadCertificate.setText(Html.fromHtml(downloadCertificateText));
        }

        // The pieces join as "Other Vaccines  Pass" with two spaces; HTML rendering collapses them
        // to one.
        String generateCertificateText = "<b>"
                + "Other Vaccines "
                + " Pass"
                +"</b>"
                + "<br>"
                + "e.g. Polio, Yellow Fever"
                + "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewGenerateCertificate.setText(Html.fromHtml(generateCertificateText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewGenerateCertificate.setText(Html.fromHtml(generateCertificateText));
        }
    }

    /**
     * Handles click events for views.
     * Stores the chosen menu option before moving on.
     * @param view The view That was clicked.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.constraintLayoutDownloadCertificate){
            // The return value is unused. The call comes before the static
            // ServerConfig.preferences is read on the next lines.
            ServerConfig.getInstance(this);
            try {
                SharedPreferences.Editor editor = ServerConfig.preferences.edit();
                // commit writes synchronously, so the next screen reads option 0 when it starts.
                editor.putInt("MENU_SELECTION_OPTION", 0);
                editor.commit();
            } catch (Exception e) {
                // a failed preference write is ignored
            }
            Intent intent = new Intent(this, DownloadGenerateCertificateSelectionActivity.class);
            startActivity(intent);
        } else if(id == R.id.constraintLayoutGenerateCertificate){
            ServerConfig.getInstance(this);
            try {
                SharedPreferences.Editor editor = ServerConfig.preferences.edit();
                // Option 1 is stored before the network check, so it stays saved even when the
                // service call never happens or fails.
                editor.putInt("MENU_SELECTION_OPTION", 1);
                editor.commit();
            } catch (Exception e) {
                // a failed preference write is ignored
            }
            // When offline, shows an alert and stops. No service call is made and the next screen
            // is not opened.
            if (!CommonUtils.isNetworkAvailable(this)) {
                CommonUtils.showAlert(
                        this,
                        getString(R.string.connection_error_title),
                        getString(R.string.connection_error_message));
                return;
            }
            VaccinationListRequest vaccinationListRequest = new VaccinationListRequest();
            // The progress dialog is shown before the task starts, and the callback hides it first
            // on every response.
            DialogManager.getInstance().showProgress(this);
            ServiceCallTask vaccinationListServiceCallTask = new ServiceCallTask(vaccinationListCallback, this, 6);
            vaccinationListServiceCallTask.execute(vaccinationListRequest);
        } else if(id == R.id.textViewPrivacyPolicy) {
            openUrl(getString(R.string.activity_search_certificate_privacy_policy_url));
        }
    }

    /**
     * Callback that handles the response from the vaccination list service call.
     * If response successful, stores the vaccine list and navigates to the
     * DownloadGenerateCertificateSelectionActivity.
     */
    public ServiceCallback vaccinationListCallback = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse serviceResponse) {
            DialogManager.getInstance().dismissProgress();
            // Both checks must pass: the HTTP response code must be 200 and the body's statusCode
            // string must be "200".
            if (serviceResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                if (serviceResponse.getVaccinationListResponse().getCode() != null && !serviceResponse.getVaccinationListResponse().getCode().isEmpty()) {
                    if (serviceResponse.getVaccinationListResponse().getCode().equals("200")) {
                        // An empty or null vaccine list counts as a failure. The next screen opens
                        // only after at least one vaccine is stored.
                        if (serviceResponse.getVaccinationListResponse().getVaccines() != null && !serviceResponse.getVaccinationListResponse().getVaccines().isEmpty()) {
                            ArrayList<Vaccine> vaccines = serviceResponse.getVaccinationListResponse().getVaccines();
                            // The list is saved as a JSON array string under VACCINE_LIST; commit
                            // finishes before the next screen starts.
                            String vaccinesJson = new Gson().toJson(vaccines);
                            ServerConfig.getInstance(MenuActivity.this);
                            try {
                                SharedPreferences.Editor editor = ServerConfig.preferences.edit();
                                editor.putString("VACCINE_LIST", vaccinesJson);
                                editor.commit();
                            } catch (Exception e) {
                                // a failed preference write is ignored
                            }

                            Intent intent = new Intent(MenuActivity.this, DownloadGenerateCertificateSelectionActivity.class);
                            startActivity(intent);
                        } else {
                            showServiceAlert();
                        }
                    } else {
                        // The server's own message is shown as is when present; otherwise the
                        // generic service alert is shown.
                        if (serviceResponse.getVaccinationListResponse().getMessage() != null && !serviceResponse.getVaccinationListResponse().getMessage().isEmpty()) {
                            CommonUtils.showAlert(MenuActivity.this, getString(R.string.alert), serviceResponse.getVaccinationListResponse().getMessage());
                        } else {
                            showServiceAlert();
                        }
                    }
                } else {
                    showServiceAlert();
                }
            } else {
                showServiceAlert();
            }
        }
    };


    /**
     * Handles the result from a permission request.
     * @param requestCode  The request code passed to requestPermissions()
     * @param permissions  The requested permissions
     * @param grantResults The grant results for the corresponding permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only request code 1 is handled here; every other code goes to super.
            if (requestCode != 1) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            HashMap<String, Integer> permissionResultsMap = new HashMap<>();
            // CAMERA is preset to granted. If the result arrays leave it out or are empty, the
            // scanner starts.
            permissionResultsMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++) {
                permissionResultsMap.put(permissions[i], grantResults[i]);
            }
            if (permissionResultsMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showAlert(this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title), getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
            } else {
                Intent intent = new Intent(this, ScannerActivity.class);
                intent.putExtra("SCAN_QR_LABEL_TEXT", getString(R.string.activity_download_generate_certificate_selection_intent_text_scan_qr_code_on_vaccination_certificate));
                // Request code 100 must match the check in onActivityResult below.
                startActivityForResult(intent, 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the result of the QR code scanning intent.
     * If the {@code requestCode} is 100 and the result is OK,
     * it processes the scanned data. It extracts the scanned content and checks its format.
     * If the format is valid and relevant to the certification URL, it triggers the method to open the URL.
     * @param requestCode The request code to identify the source of the result
     * @param resultCode The result code returned by the child activity
     * @param intent The intent containing the scanned data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan, another request code or a missing DATA or FORMAT extra returns
        // silently.
        if (resultCode == RESULT_OK && requestCode == 100 && intent != null && intent.hasExtra("DATA") && intent.hasExtra("FORMAT")) {
            final String data = intent.getExtras().getString("DATA");
            final int format = intent.getExtras().getInt("FORMAT");
            if (data != null && !data.isEmpty() && format == 256) {
                if (data.startsWith(this.certificateInfoUrl)) {
                    openUrl(data);
                }
            }
        }
    }

    /**
     * Opens a URL in a web browser if there is a suitable app to handle it.
     *
     * @param url The URL to open
     */
    public final void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Checking resolveActivity avoids ActivityNotFoundException when no app can open the link.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Displays an alert dialog with a generic service error message.
     * Provides a standard alert message to inform the user about a service issue.
     */
    public final void showServiceAlert(){
        CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.service_generic_alert_message));
    }
}
