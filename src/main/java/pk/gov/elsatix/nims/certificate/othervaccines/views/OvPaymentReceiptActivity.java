/*
 * Shows a payment receipt passed in through the Intent and lets the user move on to review their
 * personal details. onCreate binds the views, reads up to five extras (personal info, receipt,
 * tracking ID, vaccine and issue date) and fills six text views from the receipt when one was
 * sent. The verify button forwards four of those extras, all but the receipt, to
 * OvReviewPersonalInfoActivity. Both the back key and the back icon restart MenuActivity in a
 * fresh task.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.certificate.CommonUtils;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PaymentReceipt;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.views.MenuActivity;

public class OvPaymentReceiptActivity extends AppCompatActivity implements View.OnClickListener{
    public TextView trackingIdView;
    public TextView referenceNoView;
    public TextView cardNoView;
    public TextView amountView;
    public TextView currencyView;
    public TextView paymentMethodView;
    public PersonalInfo personalInfo = null;
    public PaymentReceipt paymentReceipt = null;
    /**
     * Starts as "" so the forwarded extra is non-null when the Intent had no tracking ID. An extra
     * explicitly stored as null still overwrites it.
     */
    public String trackingId = "";
    public Vaccine vaccine;
    public IssueDate issueDate = null;

    /**
     * Replaces the default back step with a jump to the menu. NEW_TASK with CLEAR_TASK empties the
     * back stack, so the payment screens behind this one cannot be reached again, and finish drops
     * this screen.
     */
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
            // Forwards the fields as onCreate left them, so any extra that was missing goes on as
            // null, or as "" for the tracking ID.
            case R.id.buttonVerify:
                Intent nextScreenIntent = new Intent(this, OvReviewPersonalInfoActivity.class);

                nextScreenIntent.putExtra("INTENT_PERSONAL_INFO", personalInfo);
                nextScreenIntent.putExtra("INTENT_TRACKING_ID", trackingId);
                nextScreenIntent.putExtra("INTENT_VACCINE", vaccine);
                nextScreenIntent.putExtra("INTENT_ISSUE_DATE", issueDate);

                startActivity(nextScreenIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt_ov);

        ImageView back_imageView = findViewById(R.id.imageViewBack);
        back_imageView.setOnClickListener(this);

        trackingIdView = findViewById(R.id.textViewTrackingId);
        referenceNoView = findViewById(R.id.textViewReferenceNo);
        cardNoView = findViewById(R.id.textViewCardNo);
        amountView = findViewById(R.id.textViewAmount);
        currencyView = findViewById(R.id.textViewCurrency);
        paymentMethodView = findViewById(R.id.textViewPaymentMethod);

        Button verifyButton = findViewById(R.id.buttonVerify);
        verifyButton.setOnClickListener(this);

        // Each extra is read only when present, so a missing one leaves the field at its default
        // instead of failing. The casts expect the sender to have stored the matching Serializable
        // type.
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("INTENT_PERSONAL_INFO"))
            personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        if(intent != null && intent.hasExtra("INTENT_PAYMENT_RECEIPT"))
            paymentReceipt = (PaymentReceipt) intent.getSerializableExtra("INTENT_PAYMENT_RECEIPT");
        if(intent != null && intent.hasExtra("INTENT_TRACKING_ID"))
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        if(intent != null && intent.hasExtra("INTENT_VACCINE"))
            vaccine = (Vaccine) intent.getSerializableExtra("INTENT_VACCINE");
        if(intent != null && intent.hasExtra("INTENT_ISSUE_DATE"))
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");

        // With no receipt, the text views keep whatever text the layout gives them. Each value
        // passes through CommonUtils.toDisplayText before it is shown.
        if(paymentReceipt != null) {
            trackingIdView.setText(CommonUtils.toDisplayText(paymentReceipt.getTrackingId()));
            referenceNoView.setText(CommonUtils.toDisplayText(paymentReceipt.getReferenceNo()));
            cardNoView.setText(CommonUtils.toDisplayText(paymentReceipt.getCardNo()));
            amountView.setText(CommonUtils.toDisplayText(paymentReceipt.getAmount()));
            currencyView.setText(CommonUtils.toDisplayText(paymentReceipt.getCurrency()));
            paymentMethodView.setText(CommonUtils.toDisplayText(paymentReceipt.getPaymentMethod()));
        }
    }
}
