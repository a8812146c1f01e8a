package app.certificate.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import pk.gov.elsatix.nims.certificate.othervaccines.views.VaccinesActivity;

public class VaccineSearchTextWatcher implements TextWatcher {
    public final VaccinesActivity activity;
    public VaccineSearchTextWatcher(VaccinesActivity act) {
        activity = act;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        VaccinesActivity a = activity;
        // Typing before the adapter or a non-empty vaccine list exists does not filter.
        if (a.vaccineAdapter != null && a.vaccines != null && a.vaccines.size() != 0) {
            VaccinesActivity b = activity;
            // Filters on the search field's current text rather than the editable passed in.
            b.vaccineAdapter.vaccineFilter.filter(b.searchEditText.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }
}
