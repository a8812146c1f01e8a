/*
 * Captures the generic type List<Country> so Gson can turn a JSON array into countries. The
 * constructor keeps nothing from its argument.
 */
package pk.gov.elsatix.nims.certificate.views;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pk.gov.elsatix.nims.certificate.dto.Country;

class CountriesLoader extends TypeToken<List<Country>> {

    public CountriesLoader(CountriesActivity context) {
    }
}
