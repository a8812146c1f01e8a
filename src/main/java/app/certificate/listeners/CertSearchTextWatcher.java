/*
 * Switches the certificate search form between two input modes as the user types. Text whose first
 * character is a letter hides the CRC checkbox and issue date and shows the birth-year field. Any
 * other text shows the checkbox and the issue date, unless the checkbox is ticked, and hides the
 * birth year.
 */
package app.certificate.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Objects;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;

public class CertSearchTextWatcher implements TextWatcher {
    public final OvSearchCertificateDetailActivity activity;
    public CertSearchTextWatcher(OvSearchCertificateDetailActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String input = s.toString();
        Objects.requireNonNull(activity);
        // Only the first character decides: "A123" takes the letter branch, while "1ABC" and empty
        // text take the else branch.
        if (input != null && !input.isEmpty() && input.length() > 0 && Character.isAlphabetic(input.charAt(0))) {
            // INVISIBLE keeps the hidden views' layout space.
            activity.crcHolderCheckBox.setVisibility(View.INVISIBLE);
            activity.issueDateLayout.setVisibility(View.INVISIBLE);
            activity.birthYearLayout.setVisibility(View.VISIBLE);
        } else {
            activity.crcHolderCheckBox.setVisibility(View.VISIBLE);
            // The checkbox state is read only when the text changes; ticking the box later does
            // not call this watcher.
            if (activity.crcHolderCheckBox.isChecked()) {
                activity.issueDateLayout.setVisibility(View.INVISIBLE);
            } else {
                activity.issueDateLayout.setVisibility(View.VISIBLE);
            }
            activity.birthYearLayout.setVisibility(View.INVISIBLE);
        }
    }
}
