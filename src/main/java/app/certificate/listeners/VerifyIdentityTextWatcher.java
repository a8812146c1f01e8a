package app.certificate.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyIdentityActivity;

public class VerifyIdentityTextWatcher implements TextWatcher {
    public final OvVerifyIdentityActivity activity;
    public VerifyIdentityTextWatcher(OvVerifyIdentityActivity a) {
        activity = a;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * Input with a leading letter swaps the issue-date fields for the birth-year layout. Empty or
     * non-letter input restores the checkbox and shows issue date unless it is checked.
     */
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        OvVerifyIdentityActivity a = activity;
        String input = s.toString();
        int defaultCode = OvVerifyIdentityActivity.DEFAULT_CODE;
        Objects.requireNonNull(a);
        if (input != null && !input.isEmpty() && input.length() > 0 && Character.isAlphabetic(input.charAt(0))) {
            a.crcHolderCheckBox.setVisibility(4);
            a.issueDateLayout.setVisibility(4);
            a.birthYearLayout.setVisibility(0);
        } else {
            a.crcHolderCheckBox.setVisibility(0);
            if (a.crcHolderCheckBox.isChecked()) {
                a.issueDateLayout.setVisibility(4);
            } else {
                a.issueDateLayout.setVisibility(0);
            }
            a.birthYearLayout.setVisibility(4);
        }
    }
}
