/*
 * Filters the vaccine list as the user types. After each edit it passes the search box's current
 * text to the adapter's vaccineFilter. It skips filtering while the adapter or the vaccine list is
 * null or empty.
 */
package app.certificate.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import pk.gov.elsatix.nims.certificate.othervaccines.views.VaccinesActivity;

public class VaccineSearchTextWatcher implements TextWatcher {
    public final VaccinesActivity activity;
    public VaccineSearchTextWatcher(VaccinesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (activity.vaccineAdapter != null && activity.vaccines != null && activity.vaccines.size() != 0) {
            // The text is read from searchEditText, not from the editable argument, so filtering
            // follows that field whichever view this watcher is attached to.
            activity.vaccineAdapter.vaccineFilter.filter(activity.searchEditText.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }
}
