package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;
import app.certificate.listeners.ViewTextHelper;
import app.ime.ActionHandler;
import app.ui.ConfirmationDialog;
import app.ui.DialogManager;
import config.ServerConfig;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.camera.ScannerActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;
import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyIdentityActivity;

/**
 * Download Generate Certificate Options Activity for
 * Covid-19 vaccine and Other Vaccines.
 * Lets the user download, generate or verify a certificate
 * for the option chosen in the menu.
 * Implements {@link View.OnClickListener} for handling click-related events.
 */
public class DownloadGenerateCertificateSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used by both startScanner and onActivityResult; if the two values differ, scan results are
     * ignored.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    public static final int defaultIndex = 0;

    public ConstraintLayout layoutGenerateCertificate;
    public TextView textViewDownloadCertificate;
    public TextView textViewGenerateCertificate;
    public TextView textViewVerifyCertificate;
    public TextView textViewSelectOption;

    public TextView textViewPrivacyPolicy;

    /**
     * A scanned code is opened only if it starts with this prefix; any other QR content is dropped
     * without a message.
     */
    public String certificateInfoUrl = "https://vaccination-portal.example/portal/certificateInfo";

    /**
     * Handles the answer to the camera permission confirmation shown in onClick.
     */
    public ConfirmationDialog.ConfirmationListener cameraPermissionListener = new ActionHandler(this, 6);

    /**
     * Handles the result of the QR code scanning intent.
     * If the {@code requestCode} matches the {@code CAMERA_REQUEST_CODE}, and the result is OK,
     * it processes the scanned data. It extracts the scanned content and checks its format.
     * If the format is valid and relevant to the certification URL, it triggers the method to open the URL.
     * @param requestCode The request code to identify the source of the result
     * @param resultCode The result code returned by the child activity
     * @param intent The intent containing the scanned data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // All conditions must hold. A cancelled scan, another request code or a missing DATA or
        // FORMAT extra returns silently.
        if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE && intent != null && intent.hasExtra("DATA") && intent.hasExtra("FORMAT")) {
            final String data = intent.getExtras().getString("DATA");
            final int format = intent.getExtras().getInt("FORMAT");
            // Only format code 256 is accepted; other formats are ignored even when the text
            // matches the prefix.
            if (data != null && !data.isEmpty() && format == 256) {
                // startsWith is a plain text comparison, so scheme, host and case must match the
                // prefix exactly.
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
        // Checking resolveActivity avoids ActivityNotFoundException when no app can open the link;
        // in that case nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Handles click events for views.
     * Responds to specific click events:
     * If the download certificate layout is clicked, navigates to the search certificate detail activity.
     * If the generate certificate layout is clicked, navigates to the verify identity activity.
     * If the verify certificate layout is clicked, checks for camera permission
     * and then starts the QR scanner, or asks for the permission first.
     * If the back icon is clicked, finishes the activity.
     * If the privacy policy is clicked, opens its URL.
     * @param view The view clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.constraintLayoutDownloadCertificate) {
            ServerConfig serverConfig = ServerConfig.getInstance(this);
            // Option 0 is Covid-19 and 1 is Other Vaccines, as stored by MenuActivity. Any other
            // stored value makes this click do nothing.
            if(serverConfig.getMenuSelectionOption() == 0){
                Intent intent = new Intent(this, SearchCertificateDetailActivity.class);
                startActivity(intent);
            } else if(serverConfig.getMenuSelectionOption() == 1){
                Intent intent = new Intent(this, OvSearchCertificateDetailActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.constraintLayoutGenerateCertificate) {

            ServerConfig serverConfig = ServerConfig.getInstance(this);
            if(serverConfig.getMenuSelectionOption() == 0){
                Intent intent = new Intent(this, VerifyIdentityActivity.class);
                startActivity(intent);
            } else if(serverConfig.getMenuSelectionOption() == 1){
                Intent intent = new Intent(this, OvVerifyIdentityActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.constraintLayoutVerifyCertificate) {
            boolean isCameraPermissionGranted;
            // Runtime permissions start at Android 6.0 (M). Below it the permission is granted at
            // install time, so the scanner opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isCameraPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                // Without the permission, a confirmation dialog is shown instead of requesting it
                // at once; cameraPermissionListener handles the user's answer.
                if (!isCameraPermissionGranted) {
                    DialogManager dialogManager = DialogManager.getInstance();
                    dialogManager.showConfirmation(
                            this,
                            getString(R.string.alert_dialog_label_icon_type_error),
                            getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                            getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_message),
                            getString(R.string.ok),
                            getString(R.string.cancel),
                            cameraPermissionListener);
                } else {
                    startScanner();
                }
            } else {
                startScanner();
            }
        } else if (id == R.id.imageViewBack) {
            finish();
        } else if(id == R.id.textViewPrivacyPolicy) {
            openUrl(getString(R.string.activity_search_certificate_privacy_policy_url));
        }
    }

    /**
     * Initializes the activity. Sets up the views, formats the option labels
     * and shows the option chosen in the menu above them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_generate_certificate_selection);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        ConstraintLayout constraintLayoutDownloadCertificate = findViewById(R.id.constraintLayoutDownloadCertificate);
        constraintLayoutDownloadCertificate.setOnClickListener(this);
        layoutGenerateCertificate = findViewById(R.id.constraintLayoutGenerateCertificate);
        layoutGenerateCertificate.setOnClickListener(this);

        textViewPrivacyPolicy = findViewById(R.id.textViewPrivacyPolicy);
        textViewPrivacyPolicy.setOnClickListener(this);

        textViewDownloadCertificate = findViewById(R.id.textViewDownloadCertificate);
        textViewGenerateCertificate = findViewById(R.id.textViewGenerateCertificate);

        ConstraintLayout constraintLayoutVerifyCertificate = findViewById(R.id.constraintLayoutVerifyCertificate);
        constraintLayoutVerifyCertificate.setOnClickListener(this);
        textViewVerifyCertificate = findViewById(R.id.textViewVerifyCertificate);
        textViewSelectOption = findViewById(R.id.textViewSelectOption);

        // The underline is applied to a copy of the layout text. The copy must be set back on the
        // view for the span to show.
        SpannableString spannableString = new SpannableString(textViewPrivacyPolicy.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(textViewPrivacyPolicy, spannableString, underlineSpan, 0, 0);
        textViewPrivacyPolicy.setText(spannableString);

        // Bold first line, plain second line. fromHtml parses the string resources as well, so a
        // '<' or '&' in them is read as markup.
        String downloadCertificateText = "<b>"
                + getString(R.string.activity_download_generate_certificate_selection_label_text_view_download_certificate_first_line)
                + "</b>"
                + "<br>"
                + getString(R.string.activity_download_generate_certificate_selection_label_text_view_download_certificate_first_second)
                + "";
        // The flags overload of fromHtml exists from Android 7.0 (N); older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewDownloadCertificate.setText(Html.fromHtml(downloadCertificateText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewDownloadCertificate.setText(Html.fromHtml(downloadCertificateText));
        }

        String generateCertificateText = "<b>"
                + getString(R.string.activity_download_generate_certificate_selection_label_text_view_generate_certificate_first)
                + "</b>"
                + "<br>"
                + getString(R.string.activity_download_generate_certificate_selection_label_text_view_generate_certificate_second)
                + "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewGenerateCertificate.setText(Html.fromHtml(generateCertificateText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewGenerateCertificate.setText(Html.fromHtml(generateCertificateText));
        }

        String verifyCertificateText = "<b>"
                + getString(R.string.activity_download_generate_certificate_selection_label_text_view_verify_certificate_first)
                + "</b>"
                + "<br>"
                + getString(R.string.activity_download_generate_certificate_selection_label_text_view_verify_certificate_second)
                + "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewVerifyCertificate.setText(Html.fromHtml(verifyCertificateText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textViewVerifyCertificate.setText(Html.fromHtml(verifyCertificateText));
        }

        // On Android 6.0 and lower the generate option is hidden. A GONE view takes no clicks, so
        // its branch in onClick is not reached there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            layoutGenerateCertificate.setVisibility(ConstraintLayout.GONE);
        }

        ServerConfig serverConfig = ServerConfig.getInstance(this);
        // The header suffix follows the same 0/1 option used in onClick; any other value leaves
        // the layout text unchanged.
        if(serverConfig.getMenuSelectionOption() == 0){
            String optionText = getResources().getString(R.string.activity_download_generate_certificate_selection_label_text_view_select_option)
                    + " - Covid-19";
            textViewSelectOption.setText(optionText);
        } else if(serverConfig.getMenuSelectionOption() == 1){

            String optionText = getResources().getString(R.string.activity_download_generate_certificate_selection_label_text_view_select_option)
                    + " - Other Vaccines";
            textViewSelectOption.setText(optionText);

        }
    }

    /**
     * Initiates the camera scanner intent to scan QR codes.
     * Starts a scanning activity, passing a custom message for the scan instruction.
     */
    public final void startScanner() {
        Intent intent = new Intent(this, ScannerActivity.class);
        intent.putExtra("SCAN_QR_LABEL_TEXT", getString(R.string.activity_download_generate_certificate_selection_intent_text_scan_qr_code_on_vaccination_certificate));
        // The result comes back to onActivityResult under CAMERA_REQUEST_CODE.
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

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
            // CAMERA is preset to denied. If the result arrays leave it out, or are empty as when
            // a request is interrupted, the alert shows.
            permissionResultsMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);

            // Reads grantResults by the index of permissions; a shorter grantResults array throws,
            // and the exception is only logged below.
            for (int i = 0; i < permissions.length; i++) {
                permissionResultsMap.put(permissions[i], grantResults[i]);
            }
            if (permissionResultsMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showAlert(this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title), getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
            } else {
                startScanner();
            }

        } catch (Exception e) {
            // Any exception here, including one from startScanner, is only logged and the screen
            // stays as it is.
            e.printStackTrace();
        }
    }
}
