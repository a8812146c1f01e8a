/*
 * Implements the spinner item-selection callbacks with empty bodies, so selecting or clearing an
 * item triggers nothing; the constructor does not keep the activity it receives.
 */
package app.certificate.listeners;

import android.view.View;
import android.widget.AdapterView;

import pk.gov.elsatix.nims.certificate.othervaccines.views.OvSearchCertificateDetailActivity;

public class CertSearchItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public CertSearchItemSelectedListener(OvSearchCertificateDetailActivity activity) {
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
