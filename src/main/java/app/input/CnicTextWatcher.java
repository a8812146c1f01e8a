package app.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import pk.gov.elsatix.nims.certificate.views.SearchCertificateDetailActivity;
import pk.gov.elsatix.nims.certificate.views.VerifyIdentityActivity;

/**
 * Watches the CNIC/POR field of the Covid-19 screens. Input with a leading letter (a POR number)
 * swaps the CRC box and the issue date for the birth-year row; empty or other input brings back
 * the box, and the issue date unless the box is checked. The views must be looked up before the
 * watcher is made.
 */
public class CnicTextWatcher implements TextWatcher {
    public final CheckBox crcHolderCheckBox;
    public final View issueDateLayout;
    public final View birthYearLayout;

    public CnicTextWatcher(VerifyIdentityActivity activity) {
        this(activity.checkBoxCrcHolder, activity.constraintLayoutCnicIssueDate, activity.constraintLayoutPorBirthYearSpinner);
    }

    public CnicTextWatcher(SearchCertificateDetailActivity activity) {
        this(activity.crcHolderCheckBox, activity.cnicIssueDateLayout, activity.birthYearLayout);
    }

    public CnicTextWatcher(CheckBox crcHolderCheckBox, View issueDateLayout, View birthYearLayout) {
        this.crcHolderCheckBox = crcHolderCheckBox;
        this.issueDateLayout = issueDateLayout;
        this.birthYearLayout = birthYearLayout;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String input = s.toString();
        if (!input.isEmpty() && Character.isAlphabetic(input.charAt(0))) {
            crcHolderCheckBox.setVisibility(View.INVISIBLE);
            issueDateLayout.setVisibility(View.INVISIBLE);
            birthYearLayout.setVisibility(View.VISIBLE);
        } else {
            crcHolderCheckBox.setVisibility(View.VISIBLE);
            issueDateLayout.setVisibility(crcHolderCheckBox.isChecked() ? View.INVISIBLE : View.VISIBLE);
            birthYearLayout.setVisibility(View.INVISIBLE);
        }
    }
}
