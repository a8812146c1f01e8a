package app.certificate.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;

public class CertSearchTextWatcher implements TextWatcher {
    public final OvSearchCertificateDetailActivity activity;
    public CertSearchTextWatcher(OvSearchCertificateDetailActivity a) {
        activity = a;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * Text starting with a letter shows the birth-year layout and hides the CRC checkbox and issue
     * date. Any other text, including empty, shows the checkbox and hides birth year.
     */
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        OvSearchCertificateDetailActivity a = activity;
        String input = s.toString();
        int check = OvSearchCertificateDetailActivity.MAX_CAMERA_REQUEST_CODE;
        Objects.requireNonNull(a);
        if (input != null && !input.isEmpty() && input.length() > 0 && Character.isAlphabetic(input.charAt(0))) {
            // Visibility 4 is INVISIBLE, so hidden views still keep their layout space.
            a.crcHolderCheckBox.setVisibility(4);
            a.issueDateLayout.setVisibility(4);
            a.birthYearLayout.setVisibility(0);
        } else {
            a.crcHolderCheckBox.setVisibility(0);
            // The issue date stays hidden while the checkbox is checked.
            if (a.crcHolderCheckBox.isChecked()) {
                a.issueDateLayout.setVisibility(4);
            } else {
                a.issueDateLayout.setVisibility(0);
            }
            a.birthYearLayout.setVisibility(4);
        }
    }
}
