package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;

/**
 * Payment Terms Activity, regarding performing payment to generate a certificate.
 * Implements {@link View.OnClickListener} for handling click-related events.
 */
public class PaymentTermsActivity extends AppCompatActivity implements View.OnClickListener {

    public CheckBox checkBoxPaymentTerms;
    public Button buttonVerify;
    public String trackingId = "";
    public PersonalInfo personalInfo = null;
    public IssueDate issueDate = null;

    /**
     * Handles click events for views.
     * If back vector icon is clicked, the activity is finished.
     * If check box is selected, background of the button
     * changes, and clickable set to true
     * If the verify button is clicked with the terms accepted,
     * opens the payment screen when a connection is available.
     * @param view The view clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.imageViewBack) {
            finish();
        } else if (id == R.id.checkBoxPaymentTerms) {
            // The button's clickable state and background follow the check box on every tap.
            if (checkBoxPaymentTerms.isChecked()) {
                buttonVerify.setBackground(getDrawable(R.drawable.background_btn));
                buttonVerify.setClickable(true);
            } else {
                buttonVerify.setBackground(getDrawable(R.drawable.background_btn_disabled));
                buttonVerify.setClickable(false);
            }
        } else if (id == R.id.buttonVerify) {
            // Checked again here because the button's starting clickable state comes from the
            // layout, not from this code.
            if (checkBoxPaymentTerms.isChecked()) {
                // When offline, shows an alert and stays on this screen.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    CommonUtils.showAlert(
                            this,
                            getString(R.string.connection_error_title),
                            getString(R.string.connection_error_message));
                    return;
                }
                Intent intent = new Intent(this, PerformPaymentActivity.class);
                // A null or empty tracking id is sent as "", so this extra is never null for the
                // next screen.
                intent.putExtra("INTENT_TRACKING_ID", (this.trackingId != null && !this.trackingId.isEmpty()) ? this.trackingId : "");
                // Personal info and issue date are forwarded as they are, null when the incoming
                // intent lacked them.
                intent.putExtra("INTENT_PERSONAL_INFO", this.personalInfo);
                intent.putExtra("INTENT_ISSUE_DATE", this.issueDate);
                startActivity(intent);
            }
        }
    }

    /**
     * Initializes the activity. Sets up the views and reads the extras
     * passed with the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_terms);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        checkBoxPaymentTerms = findViewById(R.id.checkBoxPaymentTerms);
        checkBoxPaymentTerms.setOnClickListener(this);

        buttonVerify = findViewById(R.id.buttonVerify);
        buttonVerify.setOnClickListener(this);

        // Each extra is optional; missing ones keep the field defaults.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("INTENT_TRACKING_ID")) {
            this.trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        }
        if (intent != null && intent.hasExtra("INTENT_PERSONAL_INFO")) {
            this.personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        }

        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE")) {
            this.issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
        }
    }
}
