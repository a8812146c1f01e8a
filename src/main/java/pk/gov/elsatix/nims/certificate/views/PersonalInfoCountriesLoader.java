/*
 * Captures the generic type List<Country> for Gson to read a JSON array of countries. The
 * constructor body is empty and keeps nothing from its argument.
 */
package pk.gov.elsatix.nims.certificate.views;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pk.gov.elsatix.nims.certificate.dto.Country;

class PersonalInfoCountriesLoader extends TypeToken<List<Country>> {

    public PersonalInfoCountriesLoader(PersonalInfoActivity context) {
    }
}
