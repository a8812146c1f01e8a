/*
 * Shows the payment terms, and the user must tick them before payment can start. onCreate reads
 * the tracking ID, personal info, vaccine and issue date from the Intent. A verify click with the
 * box ticked and a network available forwards all four to OvPerformPaymentActivity. Toggling the
 * check box swaps the button's background and clickable state. The back icon only finishes this
 * screen, returning to the previous one.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.certificate.CommonUtils;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.IssueDate;
import pk.gov.elsatix.nims.certificate.dto.PersonalInfo;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;

public class OvPaymentTermsActivity extends AppCompatActivity implements View.OnClickListener {
    public String trackingId = "";
    public PersonalInfo personalInfo = null;
    public CheckBox termsCheckBox;
    /**
     * Registering the click listener makes the button clickable from the start. Until the box is
     * first toggled, only the isChecked test in onClick keeps an unticked click from going on.
     */
    public Button verifyButton;
    public Vaccine vaccine;
    public IssueDate issueDate = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.checkBoxPaymentTerms:

                // Drawable and clickable state follow the box, e.g. unticking greys the button and
                // stops it from taking clicks.
                if (termsCheckBox.isChecked()) {
                    verifyButton.setBackground(getDrawable(R.drawable.background_btn));
                    verifyButton.setClickable(true);
                } else {
                    verifyButton.setBackground(getDrawable(R.drawable.background_btn_disabled));
                    verifyButton.setClickable(false);
                }
                break;
            case R.id.buttonVerify:

                // Checked again here because the button's state and the box can disagree, as
                // before the first toggle. An unticked click falls through with no message.
                if (termsCheckBox.isChecked()) {
                    // With no network, an alert is shown and the user stays on this screen, so
                    // they can retry once connected.
                    if (!CommonUtils.isNetworkAvailable(this)) {
                        CommonUtils.showAlert(OvPaymentTermsActivity.this, getString(R.string.connection_error_title), getString(R.string.connection_error_message));
                    } else {
                        Intent intent = new Intent(OvPaymentTermsActivity.this, OvPerformPaymentActivity.class);

                        // Turns a null tracking ID into "" so the next screen always gets a string
                        // extra.
                        intent.putExtra("INTENT_TRACKING_ID", (trackingId != null && !trackingId.isEmpty()) ? trackingId : "");
                        intent.putExtra("INTENT_PERSONAL_INFO", personalInfo);
                        intent.putExtra("INTENT_VACCINE", vaccine);
                        intent.putExtra("INTENT_ISSUE_DATE", issueDate);

                        // This screen is not finished, so it stays on the stack beneath the
                        // payment screen.
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_terms_ov);

        ImageView back_imageView = findViewById(R.id.imageViewBack);
        back_imageView.setOnClickListener(this);

        termsCheckBox = findViewById(R.id.checkBoxPaymentTerms);
        termsCheckBox.setOnClickListener(this);

        verifyButton = findViewById(R.id.buttonVerify);
        verifyButton.setOnClickListener(this);

        // Reads the same four extras it later forwards. A missing extra leaves the field at its
        // default: "" for the tracking ID, null for the others.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("INTENT_TRACKING_ID"))
            trackingId = intent.getStringExtra("INTENT_TRACKING_ID");
        if (intent != null && intent.hasExtra("INTENT_PERSONAL_INFO"))
            personalInfo = (PersonalInfo) intent.getSerializableExtra("INTENT_PERSONAL_INFO");
        if (intent != null && intent.hasExtra("INTENT_VACCINE"))
            vaccine = (Vaccine) intent.getSerializableExtra("INTENT_VACCINE");
        if (intent != null && intent.hasExtra("INTENT_ISSUE_DATE"))
            issueDate = (IssueDate) intent.getSerializableExtra("INTENT_ISSUE_DATE");
    }
}
