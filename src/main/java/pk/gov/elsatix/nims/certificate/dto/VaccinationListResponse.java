package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson maps the JSON key vaccinationList onto vaccines, which stays null when that key is absent.
 */
public class VaccinationListResponse extends Response {
    @SerializedName("vaccinationList")
    private ArrayList<Vaccine> vaccines = null;

    public ArrayList<Vaccine> getVaccines() {
        return vaccines;
    }
}
