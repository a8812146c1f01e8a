/*
 * Live search on the countries screen: after each edit of the search box it hands the box's whole
 * current text to the countries adapter's filter, so deleting characters widens the list again.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;

import pk.gov.elsatix.nims.certificate.views.CountriesActivity;

public class CountrySearchWatcher implements TextWatcher {
    public final CountriesActivity activity;
    public CountrySearchWatcher(CountriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Typing before the adapter or a non-empty country list exists does not filter.
        if (activity.countriesAdapter != null && activity.countries != null && activity.countries.size() != 0) {
            activity.countriesAdapter.filter.filter(activity.editTextSearch.getText().toString());
        }
    }

    /**
     * Only the final text matters, so the before and during callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
    }
}
