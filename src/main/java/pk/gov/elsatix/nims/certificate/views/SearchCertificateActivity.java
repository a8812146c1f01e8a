/*
 * Collects a person's ID and a certificate number and opens SearchCertificateDetailActivity with
 * them. Two tabs switch selectedType between PAKISTANI, which uses a CNIC field, and FOREIGNER,
 * which uses a passport field. Either ID or the certificate number can be filled by
 * ScannerActivity. From API 23 on, the scanner is reached through a camera-permission flow: first
 * a confirmation dialog, then the system request, then onRequestPermissionsResult. scanTarget
 * carries the chosen field across that flow to startScanner. Two links open external pages through
 * openUrl.
 */
package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.camera.ScannerActivity;

import app.ui.ConfirmationDialog;
import app.ui.DialogManager;

import app.certificate.listeners.ViewTextHelper;

public class SearchCertificateActivity extends AppCompatActivity implements View.OnClickListener
{
    public ConstraintLayout pakistaniTab;
    public TextView pakistaniLabel;
    public ConstraintLayout foreignerTab;
    public TextView foreignerLabel;
    public ConstraintLayout cnicLayout;
    public EditText cnicInput;
    public EditText passportInput;
    public ConstraintLayout passportLayout;
    public EditText certificateNoInput;
    public TextView generateCertificateView;
    public TextView privacyPolicyView;
    /**
     * Set to pakistaniType at the end of onCreate and changed only by the two tab handlers; it
     * decides which ID field Submit validates and forwards.
     */
    public String selectedType = "";
    public String pakistaniType = "PAKISTANI";
    public String foreignerType = "FOREIGNER";
    /**
     * Recorded before the permission flow starts, because startScanner may run later from
     * onRequestPermissionsResult and reads it to pick the field and request code; an empty value
     * launches nothing.
     */
    public String scanTarget = "";
    public String cnicScanTarget = "CNIC_SCAN";
    public String certificateScanTarget = "CERTIFICATE_SCAN";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Code 100 is the CNIC scan started by startScanner; the raw value and its format go
            // through CommonUtils.formatSearchValue before filling the field.
            if (requestCode == 100)
            {
                if (data != null && data.hasExtra("DATA") && data.hasExtra("FORMAT"))
                {
                    String dataValue = data.getExtras().getString("DATA");
                    int format = data.getExtras().getInt("FORMAT");

                    if (dataValue != null && !dataValue.isEmpty())
                    {
                        cnicInput.setText(CommonUtils.formatSearchValue(format, dataValue));
                        // Moves the cursor to the end of the inserted text.
                        cnicInput.setSelection(cnicInput.getText().toString().length());
                    }
                }
            }
            else if (requestCode == 101)
            {
                if (data != null && data.hasExtra("DATA") && data.hasExtra("FORMAT"))
                {
                    String dataValue = data.getExtras().getString("DATA");
                    int format = data.getExtras().getInt("FORMAT");

                    if (dataValue != null && !dataValue.isEmpty())
                    {
                        // Line breaks are removed first. The value is kept only for format 1 with
                        // more than five characters, and otherwise the field is cleared: a
                        // six-character value with format 1 is kept, while a five-character one is
                        // dropped.
                        dataValue = dataValue.replaceAll("(\\r|\\n)", "");
                        certificateNoInput.setText(format == 1 && dataValue.length() > 5 ? dataValue : "");
                        certificateNoInput.setSelection(certificateNoInput.getText().toString().length());
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.textViewPrivacyPolicy:
                openUrl(getString(R.string.activity_search_certificate_privacy_policy_url));
                break;
            case R.id.buttonSubmit:
                boolean validateFields = true;

                // A CNIC needs at least 13 characters after trimming. The checks are an if/else
                // chain, so at most one alert appears, and the certificate-number check runs only
                // when the ID check passed.
                if (selectedType.equals(pakistaniType) && (ViewTextHelper.isEditTextEmpty(cnicInput) || cnicInput.getText().toString().trim().length() < 13))
                {
                    validateFields = false;
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_cnic_nicop_poc_por));
                }
                else if (selectedType.equals(foreignerType) && ViewTextHelper.isEditTextEmpty(passportInput))
                {
                    validateFields = false;
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_passport_number));
                }
                else if (ViewTextHelper.isEditTextEmpty(certificateNoInput))
                {
                    validateFields = false;
                    CommonUtils.showAlert(this, getString(R.string.alert), getString(R.string.activity_search_certificate_alert_enter_valid_certificate_no));
                }

                if (validateFields)
                {
                    if (CommonUtils.isNetworkAvailable(this))
                    {
                        // The detail screen gets the ID for the chosen type, the type itself and
                        // the trimmed certificate number; this screen then finishes, so going back
                        // does not return here.
                        Intent intent = new Intent(this, SearchCertificateDetailActivity.class);
                        String trackingId = "";

                        if (selectedType.equals(pakistaniType))
                            trackingId = ViewTextHelper.getEditTextValue(cnicInput);
                        else if (selectedType.equals(foreignerType))
                            trackingId = ViewTextHelper.getEditTextValue(passportInput);

                        intent.putExtra("INTENT_TRACKING_ID", trackingId);
                        intent.putExtra("INTENT_CALLING_FROM", selectedType);
                        intent.putExtra("INTENT_CERTIFICATE_NO", certificateNoInput.getText().toString().trim());

                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        CommonUtils.showAlert(this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    }
                }
                break;
            case R.id.textViewGenerateNewCertificate:
                openUrl(getString(R.string.activity_search_certificate_generate_new_certificate_url));
                break;
            case R.id.constraintLayoutPakistaniNational:
                // Switching tabs clears both ID fields and the certificate number, so no value
                // typed for the other type is submitted; the hidden layout uses INVISIBLE, which
                // keeps its space.
                selectedType = pakistaniType;
                pakistaniTab.setBackground(getDrawable(R.drawable.pakistani_national_tab_selected));
                pakistaniLabel.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
                cnicLayout.setVisibility(View.VISIBLE);
                cnicInput.setText("");

                foreignerTab.setBackground(getDrawable(R.drawable.foreign_national_tab_unselected));
                foreignerLabel.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
                passportLayout.setVisibility(View.INVISIBLE);
                passportInput.setText("");
                certificateNoInput.setText("");
                break;
            case R.id.constraintLayoutForeignNational:
                selectedType = foreignerType;
                foreignerTab.setBackground(getDrawable(R.drawable.foreign_national_tab_selected));
                foreignerLabel.setTextColor(getResources().getColor(R.color.colorSelectedTextViewColor));
                passportLayout.setVisibility(View.VISIBLE);
                passportInput.setText("");

                pakistaniTab.setBackground(getDrawable(R.drawable.pakistani_national_tab_unselected));
                pakistaniLabel.setTextColor(getResources().getColor(R.color.colorUnselectedTextViewColor));
                cnicLayout.setVisibility(View.INVISIBLE);
                cnicInput.setText("");
                certificateNoInput.setText("");
                break;
            case R.id.imageViewSearchCnic:
                scanTarget = cnicScanTarget;

                // From API 23 (M) on, camera access is a runtime permission and goes through
                // requestCameraPermission; older versions start the scanner directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestCameraPermission();
                else
                    startScanner();
                break;
            case R.id.imageViewScanCertificateNo:
                scanTarget = certificateScanTarget;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestCameraPermission();
                else
                    startScanner();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_certificate);

        pakistaniTab = findViewById(R.id.constraintLayoutPakistaniNational);
        pakistaniTab.setOnClickListener(this);
        pakistaniLabel = findViewById(R.id.textViewPakistaniNational);
        foreignerTab = findViewById(R.id.constraintLayoutForeignNational);
        foreignerTab.setOnClickListener(this);
        foreignerLabel = findViewById(R.id.textViewForeignNational);
        cnicLayout = findViewById(R.id.constraintLayoutCnic);
        cnicInput = findViewById(R.id.editTextCnic);
        passportLayout = findViewById(R.id.constraintLayoutPassport);
        passportInput = findViewById(R.id.editTextPassport);
        certificateNoInput = findViewById(R.id.editTextCertificateNo);
        findViewById(R.id.buttonSubmit).setOnClickListener(this);
        privacyPolicyView = findViewById(R.id.textViewPrivacyPolicy);
        privacyPolicyView.setOnClickListener(this);
        findViewById(R.id.imageViewSearchCnic).setOnClickListener(this);
        generateCertificateView = findViewById(R.id.textViewGenerateNewCertificate);
        generateCertificateView.setOnClickListener(this);
        findViewById(R.id.imageViewScanCertificateNo).setOnClickListener(this);

        // Each link's text is wrapped in a SpannableString, passed with an UnderlineSpan to
        // ViewTextHelper.applyUnderline, and set back on the view.
        SpannableString spannableString = new SpannableString(privacyPolicyView.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(privacyPolicyView, spannableString, underlineSpan, 0, 0);
        privacyPolicyView.setText(spannableString);

        spannableString = new SpannableString(generateCertificateView.getText());
        underlineSpan = new UnderlineSpan();
        ViewTextHelper.applyUnderline(generateCertificateView, spannableString, underlineSpan, 0, 0);
        generateCertificateView.setText(spannableString);
        selectedType = pakistaniType;
    }


    /**
     * Opens the URL only when some activity resolves the VIEW intent; otherwise nothing happens
     * and no alert is shown.
     */
    public final void openUrl(String urlText)
    {
        Uri webPage = Uri.parse(urlText);
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(intent);
        }
    }


    /**
     * Runs only after the user confirms the explanation dialog; request code 1 is the case handled
     * in onRequestPermissionsResult.
     */
    public ConfirmationDialog.ConfirmationListener cameraPermissionCallback = new ConfirmationDialog.ConfirmationListener()
    {
        @Override
        public void onConfirm()
        {
            ActivityCompat.requestPermissions(SearchCertificateActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            switch (requestCode)
            {
                case 1:
                    Map<String, Integer> permissionMap = new HashMap<>();
                    // The map is pre-seeded with a denied CAMERA entry, so the get() below never
                    // returns null for unboxing, and empty result arrays show the alert.
                    permissionMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);

                    // The actual results overwrite the seeded entry, pairing each permission with
                    // the grant result at the same index.
                    for (int i = 0; i < permissions.length; i++)
                        permissionMap.put(permissions[i], grantResults[i]);

                    // If the permission is denied, an alert is shown and no scanner starts; if it
                    // is granted, startScanner uses the scanTarget recorded before the request.
                    if (permissionMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    {
                        CommonUtils.showAlert(this, getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                                getString(R.string.activity_search_certificate_detail_permission_alert_dialog_message));
                    }
                    else
                    {
                        startScanner();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
        catch (Exception e)
        {
            // Any exception during handling is printed and swallowed, so neither the alert nor the
            // scanner appears.
            e.printStackTrace();
        }
    }


    /**
     * When the permission is already granted, this goes straight to startScanner; otherwise the
     * confirmation dialog comes first, and the system prompt follows only from onConfirm.
     */
    public final void requestCameraPermission()
    {
        boolean requestPermission = ContextCompat.checkSelfPermission(SearchCertificateActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

        if (requestPermission)
        {
            DialogManager.getInstance().showConfirmation(this, getString(R.string.alert_dialog_label_icon_type_error),
                    getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_title),
                    getString(R.string.activity_search_certificate_detail_permission_confirmation_dialog_message),
                    getString(R.string.ok), getString(R.string.cancel), cameraPermissionCallback);
        }
        else
        {
            startScanner();
        }
    }


    /**
     * Clears the target field before launching ScannerActivity; request codes 100 and 101 tie the
     * result back to the CNIC or certificate branch in onActivityResult.
     */
    public final void startScanner()
    {
        if (scanTarget.equals(cnicScanTarget))
        {
            cnicInput.setText("");
            Intent intent = new Intent(this, ScannerActivity.class);
            startActivityForResult(intent, 100);
        }
        else if (scanTarget.equals(certificateScanTarget))
        {
            certificateNoInput.setText("");
            Intent intent = new Intent(this, ScannerActivity.class);
            startActivityForResult(intent, 101);
        }
    }
}
