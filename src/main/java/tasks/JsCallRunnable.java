package tasks;

import android.view.View;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvPerformPaymentActivity;
import pk.gov.elsatix.nims.certificate.views.PerformPaymentActivity;

/**
 * Runs on the main thread when the payment page calls Interface.callAndroid(message): keeps the
 * message for the unpaid case, brings the status panel back in place of the page and asks for the
 * fee status. kind 1 is OvPerformPaymentActivity, any other kind PerformPaymentActivity; target
 * must be that activity.
 */
public final class JsCallRunnable implements Runnable {
    public final Object target;
    public final String message;
    public final int kind;

    public JsCallRunnable(Object target, String message, int kind) {
        this.target = target;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            OvPerformPaymentActivity activity = (OvPerformPaymentActivity) target;
            activity.pendingMessage = message;
            activity.webViewLayout.setVisibility(View.INVISIBLE);
            activity.nonWebViewLayout.setVisibility(View.VISIBLE);
            activity.requestPaymentInfo();
        } else {
            PerformPaymentActivity activity = (PerformPaymentActivity) target;
            activity.statusMessage = message;
            activity.webViewLayout.setVisibility(View.INVISIBLE);
            activity.nonWebViewLayout.setVisibility(View.VISIBLE);
            activity.fetchTrackingFeeInfo();
        }
    }
}
