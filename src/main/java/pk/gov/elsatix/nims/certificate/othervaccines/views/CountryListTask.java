/*
 * Gives Gson the full generic type, a List of Country, by subclassing TypeToken; the activity
 * argument is not used.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pk.gov.elsatix.nims.certificate.dto.Country;

class CountryListTask extends TypeToken<List<Country>> {
    public CountryListTask(OvPersonalInfoActivity activity) {}
}
