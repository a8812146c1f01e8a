/*
 * Drives the payment step for a tracking id: it loads a web payment page and shows a paid or error
 * screen from a fee lookup. onCreate reads the tracking id, personal info and issue date from the
 * intent and starts loadPaymentPage at once. The single action button is handled in onClick. It
 * either calls fetchTrackingFeeInfo, whose trackingFeeCallback stores trackingFeeInfo and redraws
 * the screen, or it acts on the stored code. The WebView reports its first finished load through
 * webViewListener, which dismisses the progress dialog, and the page calls back into the app
 * through JsBridge.
 */
package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CertWebViewClient;
import app.certificate.CommonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.service.TrackingFeeRequester;
import app.ui.DialogManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.TrackingFeeInfoRequest;
import pk.gov.elsatix.nims.certificate.dto.TrackingFeeInfoResponse;

import callbacks.ServiceCallback;

import tasks.JsCallRunnable;

public class PerformPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance: onStart sets it to true and onDestroy sets it to
     * false.
     */
    public static boolean isActivityVisible = false;

    public String trackingId = "";
    public PersonalInfo personalInfo = null;
    public ConstraintLayout webViewLayout;
    public WebView webView;
    //Interface name registered as JS Interface
    public String jsInterfaceName = "Interface";
    public ConstraintLayout nonWebViewLayout;
    public ImageView logoImage;
    public TextView headingText;
    public TextView detailText;
    public Button actionButton;
    /**
     * Null until the first successful fee response. onClick branches on its code, so it keeps the
     * outcome of the most recent lookup.
     */
    public TrackingFeeInfoResponse trackingFeeInfo = null;
    /**
     * These two values are compared with personalInfo.getCallingFrom() to pick the document label
     * and number used in the success message.
     */
    public String pakistaniNationality = "PAKISTANI";
    public String foreignerNationality = "FOREIGNER";
    public String statusMessage = "";

    /**
     * Reset to false by loadPaymentPage and set by the first onFinished, so later page loads such
     * as redirects do not dismiss the progress dialog again.
     */
    public boolean pageLoaded = false;

    public IssueDate issueDate = null;

    public CertWebViewClient.PageListener webViewListener = new CertWebViewClient.PageListener() {

        @Override
        public void onStarted() {
        }

        @Override
        public void onFinished() {
            if (!pageLoaded) {
                pageLoaded = true;
                DialogManager.getInstance().dismissProgress();
            }
        }
    };

    public ServiceCallback trackingFeeCallback = new ServiceCallback() {

        @Override
        public void onResponse(ServiceResponse response) {
            // Dismissed before any branching, so every outcome clears the dialog that
            // fetchTrackingFeeInfo showed.
            DialogManager.getInstance().dismissProgress();
            // trackingFeeInfo is only replaced inside this branch, so a non-OK status keeps the
            // result of the previous lookup.
            if (response.getStatus() == HttpURLConnection.HTTP_OK) {
                trackingFeeInfo = response.getTrackingFeeInfoResponse();
                if (trackingFeeInfo.getCode() != null && !trackingFeeInfo.getCode().isEmpty()) {
                    if (trackingFeeInfo.getCode().equals("200")) {
                        // The code stays stored, so the next button press reaches the "200" branch
                        // in onClick and opens the payment page instead of fetching again.
                        showError(statusMessage);
                    } else if (trackingFeeInfo.getCode().equals("403")) {
                        // The identity label is the default. It switches to the passport label
                        // only when callingFrom equals foreignerNationality.
                        String documentLabel = getString(R.string.activity_perform_payment_detail_success_message_label_identity);
                        if (personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerNationality)) {
                            documentLabel = getString(R.string.activity_perform_payment_detail_success_message_label_passport);
                        }
                        // The arguments are the fee or "", the label, and then the citizen number
                        // when callingFrom is PAKISTANI, the passport number when it is FOREIGNER,
                        // or "" otherwise. For example, with FOREIGNER, fee "500" and passport
                        // "X1", the arguments are "500", the passport label and "X1".
                        String message = String.format(getString(R.string.activity_perform_payment_detail_success_message), trackingFeeInfo != null && trackingFeeInfo.getFee() != null && !trackingFeeInfo.getFee().isEmpty() ? trackingFeeInfo.getFee() : "", documentLabel, trackingFeeInfo != null && personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() ? personalInfo.getCallingFrom().equals(pakistaniNationality) ?
                                trackingFeeInfo.getCitizenNumber() != null && !trackingFeeInfo.getCitizenNumber().isEmpty() ?
                                        trackingFeeInfo.getCitizenNumber() : "" : personalInfo.getCallingFrom().equals(foreignerNationality) ?
                                trackingFeeInfo.getPassportNumber() != null && !trackingFeeInfo.getPassportNumber().isEmpty() ?
                                        trackingFeeInfo.getPassportNumber() : "" : "" : "");
                        logoImage.setImageResource(R.drawable.paid);
                        logoImage.setVisibility(View.VISIBLE);
                        headingText.setText(getString(R.string.activity_perform_payment_text_view_heading_success));
                        headingText.setVisibility(View.VISIBLE);
                        detailText.setText(message);
                        detailText.setVisibility(View.VISIBLE);
                        // Because the stored code remains "403", the next press of this button
                        // opens the receipt screen.
                        actionButton.setText(getString(R.string.activity_perform_payment_button_generate_receipt));
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        // Any other code shows the server's message, or the generic alert when
                        // that message is null or empty.
                        if (trackingFeeInfo.getMessage() != null && !trackingFeeInfo.getMessage().isEmpty()) {
                            showError(trackingFeeInfo.getMessage());
                        } else {
                            showError(getString(R.string.service_generic_alert_message));
                        }
                    }
                } else {
                    showError(getString(R.string.service_generic_alert_message));
                }
            } else {
                showError(getString(R.string.service_generic_alert_message));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Clearing the task and restarting the menu means back never returns to the screens that
        // led here.
        Intent intent = new Intent(this, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                onBackPressed();
                break;
            case R.id.buttonVerify:
                // With no network, only the error screen is shown and the stored fee state is left
                // untouched.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    showError(getString(R.string.connection_error_message));
                } else {
                    // With no usable code yet, the first press performs the lookup.
                    if (trackingFeeInfo == null || trackingFeeInfo.getCode() == null || trackingFeeInfo.getCode().isEmpty()) {
                        fetchTrackingFeeInfo();
                    } else {
                        if (trackingFeeInfo.getCode().equals("403")) {
                            Intent intent = new Intent(PerformPaymentActivity.this, PaymentReceiptActivity.class);
                            intent.putExtra("INTENT_PERSONAL_INFO", personalInfo);
                            // The receipt extra is null when the response carries none, so the
                            // receiving screen must accept null.
                            intent.putExtra("INTENT_PAYMENT_RECEIPT", trackingFeeInfo != null && trackingFeeInfo.getPaymentReceipt() != null ? trackingFeeInfo.getPaymentReceipt() : null);
                            intent.putExtra("INTENT_TRACKING_ID", getTrackingId());
                            intent.putExtra("INTENT_ISSUE_DATE", issueDate);
                            startActivity(intent);
                        } else if (trackingFeeInfo.getCode().equals("200")) {
                            // This reloads the page, which resets pageLoaded and shows progress,
                            // and then swaps the web layout in front of the status layout.
                            loadPaymentPage();
                            webViewLayout.setVisibility(View.VISIBLE);
                            nonWebViewLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // For any other stored code, the fee info is fetched again.
                            fetchTrackingFeeInfo();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_payment);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        webViewLayout = findViewById(R.id.constraintLayoutWebView);
        webView = findViewById(R.id.webView);
        nonWebViewLayout = findViewById(R.id.constraintLayoutNonWebView);
        logoImage = findViewById(R.id.imageViewLogo);
        headingText = findViewById(R.id.textViewHeading);
        detailText = findViewById(R.id.textViewDetail);
        actionButton = findViewById(R.id.buttonVerify);
        actionButton.setOnClickListener(this);

        // Each extra is optional. A missing one leaves trackingId as "" and the objects as null,
        // and getTrackingId turns a null id into "".
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("INTENT_TRACKING_ID")) {
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        }
        if (intent != null && intent.hasExtra("INTENT_PERSONAL_INFO")) {
            personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        }
        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE")) {
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }

        // The page load starts on creation, before any fee lookup has run.
        loadPaymentPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    /**
     * The request runs asynchronously. Its result arrives only through trackingFeeCallback, which
     * also dismisses the progress shown here.
     */
    public final void fetchTrackingFeeInfo() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showError(getString(R.string.connection_error_message));
        } else {
            TrackingFeeInfoRequest request = new TrackingFeeInfoRequest();
            request.setTrackingId(getTrackingId());
            DialogManager.getInstance().showProgress(this);
            TrackingFeeRequester requester = new TrackingFeeRequester(trackingFeeCallback, PerformPaymentActivity.this);
            requester.execute(new Object[]{request});
        }
    }

    /**
     * Puts all four status views into the error state and relabels the button as retry. The next
     * press then re-evaluates trackingFeeInfo in onClick.
     */
    public final void showError(String message) {
        logoImage.setImageResource(R.drawable.not_paid);
        logoImage.setVisibility(View.VISIBLE);
        headingText.setText(getString(R.string.activity_perform_payment_text_view_heading_error));
        headingText.setVisibility(View.VISIBLE);
        detailText.setText(message);
        detailText.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.activity_perform_payment_button_retry));
        actionButton.setVisibility(View.VISIBLE);
    }

    public final String getTrackingId() {
        // Turns null or empty into "", so callers can append the result without a null check.
        return trackingId != null && !trackingId.isEmpty() ? trackingId : "";
    }

    /**
     * Called from onCreate and from the "200" branch in onClick. Each call installs a fresh client
     * and re-registers the bridge before loading.
     */
    public final void loadPaymentPage() {
        pageLoaded = false;
        DialogManager.getInstance().showProgress(this);
        webView.setWebViewClient(new CertWebViewClient(this, webViewListener));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), jsInterfaceName);
        // The tracking id is appended after "tid=". An empty id yields a URL ending in "tid=".
        webView.loadUrl(getString(R.string.service_payment_url) + "tid=" + getTrackingId());
    }

    public class JsBridge {

        @JavascriptInterface
        public void callAndroid(final String message) {
            PerformPaymentActivity.this.runOnUiThread(new JsCallRunnable(PerformPaymentActivity.this, message, 2));
        }
    }
}
