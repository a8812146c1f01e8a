/*
 * Gson fills these fields from the keys named in @SerializedName, and the getters return the
 * parsed values unchanged.
 */
package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of fully-vaccinated: the doses on record and, when a certificate was already issued,
 * the holder's stored details. Travels as the INTENT_FULLY_VACCINATED_RESPONSE extra, so it is
 * Serializable through Response.
 */
public class FullyVaccinatedResponse extends Response {
    /**
     * Stays null when the answer has no vaccineData key; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("vaccineData")
    private ArrayList<VaccineData> vaccineData = null;
    /**
     * Primitive, so an answer without this key reads as false.
     */
    @SerializedName("alreadyCertificateIssue")
    private boolean alreadyCertificateIssue;
    /**
     * These holder fields stay null for any key the answer leaves out.
     */
    @SerializedName("citizenNumber")
    private String citizenNumber;
    @SerializedName("passportNo")
    private String passportNo;
    @SerializedName("certificateNumber")
    private String certificateNumber;
    @SerializedName("trackingId")
    private String trackingId;
    @SerializedName("name")
    private String name;
    @SerializedName("nationality")
    private String nationality;
    @SerializedName("dob")
    private String dob;

    public ArrayList<VaccineData> getVaccineData() {
        return vaccineData;
    }

    public boolean isAlreadyCertificateIssue() {
        return alreadyCertificateIssue;
    }

    public String getCitizenNumber() {
        return citizenNumber;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getDob() {
        return dob;
    }
}
