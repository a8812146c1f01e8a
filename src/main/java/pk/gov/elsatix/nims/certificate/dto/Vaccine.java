package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped vaccine entry. It implements Serializable so screens can pass it to each other as
 * the INTENT_VACCINE extra.
 */
public class Vaccine implements Serializable {
    @SerializedName("covidP")
    private String covidP;
    @SerializedName("manufacture")
    private String manufacture;
    @SerializedName("id")
    private String id;
    @SerializedName("serialNoP")
    private String serialNoP;

    public String getCovidP() {
        return covidP;
    }

    public String getId() {
        return id;
    }

    public String getManufacture() {
        return manufacture;
    }
}
