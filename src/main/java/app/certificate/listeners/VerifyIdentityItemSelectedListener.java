/*
 * Implements the spinner item-selection callbacks with empty bodies; the activity given to the
 * constructor is discarded and selections have no effect.
 */
package app.certificate.listeners;

import android.view.View;
import android.widget.AdapterView;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvVerifyIdentityActivity;

public class VerifyIdentityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public VerifyIdentityItemSelectedListener(OvVerifyIdentityActivity activity) {
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
