package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PaymentReceipt;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;

/**
 * Payment Receipt Activity.
 * Provides payment information to the user.
 * Implements {@link View.OnClickListener} for handling click-related events.
 */
public class PaymentReceiptActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView textViewTrackingId;
    public TextView textViewReferenceNo;
    public TextView textViewCardNo;
    public TextView textViewAmount;
    public TextView textViewCurrency;
    public TextView textViewPaymentMethod;

    public PersonalInfo personalInfo = null;

    public PaymentReceipt paymentReceipt = null;

    public String trackingId = "";
    public IssueDate issueDate = null;

    /**
     * Handles the back button press event.
     * Starts the {@code MenuActivity} with the appropriate flags to clear
     * the task history, and then finishes the current activity.
     */
    @Override
    public void onBackPressed() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task. Back from the
        // receipt therefore cannot return to the payment screens; MenuActivity is left alone.
        Intent intent = new Intent(this, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Handles click events for views.
     * If back button clicked, navigates to the menu activity
     * If verify button clicked, navigates to review personal info activity
     * @param view The view clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageViewBack) {
            // Same exit as onBackPressed, so the back icon and the back key both leave only
            // MenuActivity.
            Intent intent = new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.buttonVerify) {
            Intent intent = new Intent(this, ReviewPersonalInfoActivity.class);
            // Forwards the three extras this screen received. The payment receipt itself is not
            // passed on.
            intent.putExtra("INTENT_PERSONAL_INFO", this.personalInfo);
            intent.putExtra("INTENT_TRACKING_ID", this.trackingId);
            intent.putExtra("INTENT_ISSUE_DATE", this.issueDate);
            startActivity(intent);
        }
    }

    /**
     * Initializes the activity. Sets up the views, reads the extras passed
     * with the intent and shows the payment receipt details.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receipt);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        textViewTrackingId = findViewById(R.id.textViewTrackingId);
        textViewReferenceNo = findViewById(R.id.textViewReferenceNo);
        textViewCardNo = findViewById(R.id.textViewCardNo);
        textViewAmount = findViewById(R.id.textViewAmount);
        textViewCurrency = findViewById(R.id.textViewCurrency);
        textViewPaymentMethod = findViewById(R.id.textViewPaymentMethod);

        Button buttonVerify = findViewById(R.id.buttonVerify);
        buttonVerify.setOnClickListener(this);

        // Every extra is optional. Missing ones keep the defaults: null objects and an empty
        // tracking id.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("INTENT_PERSONAL_INFO")) {
            this.personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        }

        if (intent != null && intent.hasExtra("INTENT_PAYMENT_RECEIPT")) {
            this.paymentReceipt = (PaymentReceipt) intent.getSerializableExtra("INTENT_PAYMENT_RECEIPT");
        }

        if (intent != null && intent.hasExtra("INTENT_TRACKING_ID")) {
            // If the extra is present but holds null, this replaces the empty default with null.
            this.trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        }

        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE")) {
            this.issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }

        // Without a receipt, the labels keep their layout text.
        if (this.paymentReceipt != null) {
            textViewTrackingId.setText(CommonUtils.toDisplayText(this.paymentReceipt.getTrackingId()));
            textViewReferenceNo.setText(CommonUtils.toDisplayText(this.paymentReceipt.getReferenceNo()));
            textViewCardNo.setText(CommonUtils.toDisplayText(this.paymentReceipt.getCardNo()));
            textViewAmount.setText(CommonUtils.toDisplayText(this.paymentReceipt.getAmount()));
            textViewCurrency.setText(CommonUtils.toDisplayText(this.paymentReceipt.getCurrency()));
            textViewPaymentMethod.setText(CommonUtils.toDisplayText(this.paymentReceipt.getPaymentMethod()));
        }
    }
}
