package pk.gov.elsatix.nims.certificate.views;

import java.util.List;

import pk.gov.elsatix.nims.certificate.dto.Country;

/**
 * Loader typed to a list of Country for PersonalInfoActivity; the constructor keeps nothing.
 */
class PersonalInfoCountriesLoader extends i2.a_2<List<Country>> {

    public PersonalInfoCountriesLoader(PersonalInfoActivity context) {
    }
}
