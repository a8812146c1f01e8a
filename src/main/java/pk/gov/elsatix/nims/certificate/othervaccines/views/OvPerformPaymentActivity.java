/*
 * Runs the fee payment step for one tracking ID: it loads the payment web page in a WebView, then
 * checks payment status with the fee service. onCreate reads the tracking ID, personal info,
 * vaccine and issue date from the Intent and starts loadPaymentPage at once. requestPaymentInfo
 * sends a TrackingFeeInfoRequest through TrackingFeeRequester. serviceCallback stores the reply in
 * paymentResponse and redraws the status panel as paid, pending or error. The next action-button
 * click branches on that stored code.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.certificate.CertWebViewClient;
import app.certificate.CommonUtils;
import app.service.TrackingFeeRequester;
import app.ui.DialogManager;
import tasks.JsCallRunnable;

import java.net.HttpURLConnection;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;
import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;
import pk.gov.elsatix.nims.certificate.dto.TrackingFeeInfoRequest;
import pk.gov.elsatix.nims.certificate.dto.TrackingFeeInfoResponse;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.views.MenuActivity;

import callbacks.ServiceCallback;

public class OvPerformPaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance. It is set in onStart and cleared only in
     * onDestroy, so it stays true while the activity is stopped but not yet destroyed.
     */
    public static boolean isForeground = false;
    public ConstraintLayout webViewLayout;
    public WebView webView;
    public ConstraintLayout nonWebViewLayout;
    public ImageView logoView;
    public TextView headingView;
    public TextView detailView;
    public Button actionButton;
    public String trackingId = "";
    public PersonalInfo personalInfo = null;
    /**
     * The name under which JavascriptBridge is exposed to page scripts, which call
     * Interface.callAndroid(...).
     */
    public String jsInterfaceName = "Interface";
    /**
     * The last fee reply. It is null until the first request returns, and onClick reads its code
     * to pick the next step.
     */
    public TrackingFeeInfoResponse paymentResponse = null;
    public String pakistaniType = "PAKISTANI";
    public String foreignerType = "FOREIGNER";
    /**
     * Detail text shown through showError when the service answers with code "200".
     */
    public String pendingMessage = "";
    /**
     * Lets the progress dialog be dismissed only once per page load; loadPaymentPage resets it.
     */
    public boolean webLoaded = false;
    public Vaccine vaccine;
    public IssueDate issueDate = null;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                Intent intent = new Intent(this, MenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.buttonVerify:
                // The network is checked before any branch, so when offline the error panel
                // appears even if a receipt is already stored.
                if(!CommonUtils.isNetworkAvailable(this)) {
                    showError(getString(R.string.connection_error_message));
                } else {
                    // Branches on the stored code. With "403" the button leads to the receipt
                    // screen. With "200" the web page is reloaded and brought to the front. With
                    // any other code, or no reply yet, the fee service is queried again.
                    if(paymentResponse != null && paymentResponse.getCode() != null && !paymentResponse.getCode().isEmpty()) {
                        if(paymentResponse.getCode().equals("403")) {
                            Intent nextScreenIntent = new Intent(this, OvPaymentReceiptActivity.class);

                            nextScreenIntent.putExtra("INTENT_PERSONAL_INFO", personalInfo);
                            // The receipt itself may be null; in that case a null extra is stored
                            // and the receipt screen leaves its fields unfilled.
                            nextScreenIntent.putExtra("INTENT_PAYMENT_RECEIPT", (paymentResponse != null && paymentResponse.getPaymentReceipt() != null) ? paymentResponse.getPaymentReceipt() : null);
                            nextScreenIntent.putExtra("INTENT_TRACKING_ID", getTrackingId());
                            nextScreenIntent.putExtra("INTENT_VACCINE", vaccine);
                            nextScreenIntent.putExtra("INTENT_ISSUE_DATE", issueDate);

                            startActivity(nextScreenIntent);
                        } else if(paymentResponse.getCode().equals("200")) {
                            loadPaymentPage();
                            // loadPaymentPage does not change visibility, so these two calls are
                            // what swap the web view in for the status panel.
                            webViewLayout.setVisibility(View.VISIBLE);
                            nonWebViewLayout.setVisibility(View.INVISIBLE);
                        } else {
                            requestPaymentInfo();
                        }
                    } else {
                        requestPaymentInfo();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_payment_ov);

        ImageView back_imageView = findViewById(R.id.imageViewBack);
        back_imageView.setOnClickListener(this);

        webViewLayout = findViewById(R.id.constraintLayoutWebView);
        webView = findViewById(R.id.webView);
        nonWebViewLayout = findViewById(R.id.constraintLayoutNonWebView);
        logoView = findViewById(R.id.imageViewLogo);
        headingView = findViewById(R.id.textViewHeading);
        detailView = findViewById(R.id.textViewDetail);
        actionButton = findViewById(R.id.buttonVerify);
        actionButton.setOnClickListener(this);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("INTENT_TRACKING_ID"))
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        if(intent != null && intent.hasExtra("INTENT_PERSONAL_INFO"))
            personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        if(intent != null && intent.hasExtra("INTENT_VACCINE"))
            vaccine = (Vaccine) intent.getSerializableExtra("INTENT_VACCINE");
        if(intent != null && intent.hasExtra("INTENT_ISSUE_DATE"))
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");

        // Loading starts right away with a progress dialog, which the first onFinished callback
        // closes.
        loadPaymentPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

    /**
     * Shows the progress dialog before the requester runs, and serviceCallback dismisses it when
     * the reply arrives. A missing tracking ID is sent as "".
     */
    public final void requestPaymentInfo() {
        if(!CommonUtils.isNetworkAvailable(this)) {
            showError(getString(R.string.connection_error_message));
        } else {
            TrackingFeeInfoRequest request = new TrackingFeeInfoRequest();
            request.setTrackingId(getTrackingId());
            DialogManager.getInstance().showProgress(this);
            new TrackingFeeRequester(serviceCallback, this).execute(new Object[]{request});
        }
    }

    public ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onResponse(ServiceResponse serviceResponse) {
            DialogManager.getInstance().dismissProgress();

            // The reply body is read only on HTTP 200; any other status shows the generic service
            // alert.
            if(serviceResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                paymentResponse = serviceResponse.getTrackingFeeInfoResponse();
                if(paymentResponse.getCode() != null && !paymentResponse.getCode().isEmpty()) {
                    // Code "200" means payment is not yet confirmed. The pending text goes on the
                    // error panel, and the stored code makes the next click reload the payment
                    // page.
                    if(paymentResponse.getCode().equals("200")) {
                        showError(pendingMessage);
                    } else if(paymentResponse.getCode().equals("403")) {
                        String identity = getString(R.string.activity_perform_payment_detail_success_message_label_identity);
                        // Uses the identity label unless callingFrom equals FOREIGNER, in which
                        // case it uses the passport label.
                        if(personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty() && personalInfo.getCallingFrom().equals(foreignerType))
                            identity = getString(R.string.activity_perform_payment_detail_success_message_label_passport);
                        // Fills three format arguments: fee, identity label and the matching
                        // number. For example, callingFrom "PAKISTANI" with citizenNumber "12345"
                        // puts "12345" third, while "FOREIGNER" takes passportNumber instead. Any
                        // other callingFrom, or a missing value, gives "".
                        String successMsg = String.format(getString(R.string.activity_perform_payment_detail_success_message), (paymentResponse != null && paymentResponse.getFee() != null && !paymentResponse.getFee().isEmpty()) ? paymentResponse.getFee() : "", identity, (paymentResponse != null && personalInfo != null && personalInfo.getCallingFrom() != null && !personalInfo.getCallingFrom().isEmpty()) ? ((personalInfo.getCallingFrom().equals(pakistaniType)) ? ((paymentResponse.getCitizenNumber() != null && !paymentResponse.getCitizenNumber().isEmpty()) ? paymentResponse.getCitizenNumber() : "") : ((personalInfo.getCallingFrom().equals(foreignerType)) ? ((paymentResponse.getPassportNumber() != null && !paymentResponse.getPassportNumber().isEmpty()) ? paymentResponse.getPassportNumber() : "") : "")) : "");
                        logoView.setImageResource(R.drawable.paid);
                        logoView.setVisibility(View.VISIBLE);
                        headingView.setText(getString(R.string.activity_perform_payment_text_view_heading_success));
                        headingView.setVisibility(View.VISIBLE);
                        detailView.setText(successMsg);
                        detailView.setVisibility(View.VISIBLE);
                        // The stored "403" code makes the next click of this button open
                        // OvPaymentReceiptActivity.
                        actionButton.setText(getString(R.string.activity_perform_payment_button_generate_receipt));
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        // Prefers the server's own message; a null or empty message falls back to
                        // the generic alert text.
                        if(paymentResponse != null && paymentResponse.getMessage() != null && !paymentResponse.getMessage().isEmpty()) {
                            showError(paymentResponse.getMessage());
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

    /**
     * Puts the status panel in its error form: not-paid image, error heading, the given text and a
     * retry button. What retry does depends on the stored paymentResponse.
     */
    public final void showError(String errorMessage) {
        logoView.setImageResource(R.drawable.not_paid);
        logoView.setVisibility(View.VISIBLE);
        headingView.setText(getString(R.string.activity_perform_payment_text_view_heading_error));
        headingView.setVisibility(View.VISIBLE);
        detailView.setText(errorMessage);
        detailView.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.activity_perform_payment_button_retry));
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * onStarted does nothing. The webLoaded flag makes onFinished close the progress dialog only
     * once per load, even if it fires several times.
     */
    public CertWebViewClient.PageListener webViewCallback = new CertWebViewClient.PageListener() {
        @Override
        public void onStarted() { }

        @Override
        public void onFinished() {
            if(!webLoaded) {
                webLoaded = true;
                DialogManager.getInstance().dismissProgress();
            }
        }
    };

    /**
     * Resets webLoaded and shows the progress dialog before loading, so the listener closes the
     * dialog for this load. The client, JavaScript and bridge are set up again on every call; a
     * bridge added under the same name replaces the earlier one.
     */
    public final void loadPaymentPage() {
        webLoaded = false;
        DialogManager.getInstance().showProgress(this);

        webView.setWebViewClient(new CertWebViewClient(this, webViewCallback));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavascriptBridge(), jsInterfaceName);
        // The tracking ID follows "tid=", e.g. ID "T1" gives the payment URL string followed by
        // "tid=T1".
        webView.loadUrl(getString(R.string.service_payment_url) + "tid=" + getTrackingId());
    }

    public class JavascriptBridge {
        @JavascriptInterface
        public void callAndroid(String callResponse) {
            // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
            // thread as a JsCallRunnable given this activity, the script's string and 1.
            runOnUiThread(new JsCallRunnable(OvPerformPaymentActivity.this, callResponse, 1));
        }
    }

    /**
     * Returns "" for a null or empty ID, so the URL, the request and the extras never carry null.
     */
    public final String getTrackingId() {
        return (trackingId != null && !trackingId.isEmpty()) ? trackingId : "";
    }
}
