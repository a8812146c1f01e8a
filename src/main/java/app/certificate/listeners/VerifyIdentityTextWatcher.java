/*
 * Toggles the identity verification form as the user types. Input that begins with a letter shows
 * only the birth-year field. Any other input shows the CRC checkbox and hides the birth year. The
 * issue date is then shown unless the checkbox is ticked.
 */
package app.certificate.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Objects;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyIdentityActivity;

public class VerifyIdentityTextWatcher implements TextWatcher {
    public final OvVerifyIdentityActivity activity;
    public VerifyIdentityTextWatcher(OvVerifyIdentityActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String input = s.toString();
        Objects.requireNonNull(activity);
        // Only the first character counts: "B12" shows the birth year, while "12B" or an empty
        // field shows the checkbox.
        if (input != null && !input.isEmpty() && input.length() > 0 && Character.isAlphabetic(input.charAt(0))) {
            // INVISIBLE rather than GONE, so the hidden views still take their space and the views
            // around them do not move.
            activity.crcHolderCheckBox.setVisibility(View.INVISIBLE);
            activity.issueDateLayout.setVisibility(View.INVISIBLE);
            activity.birthYearLayout.setVisibility(View.VISIBLE);
        } else {
            activity.crcHolderCheckBox.setVisibility(View.VISIBLE);
            if (activity.crcHolderCheckBox.isChecked()) {
                activity.issueDateLayout.setVisibility(View.INVISIBLE);
            } else {
                activity.issueDateLayout.setVisibility(View.VISIBLE);
            }
            activity.birthYearLayout.setVisibility(View.INVISIBLE);
        }
    }
}
