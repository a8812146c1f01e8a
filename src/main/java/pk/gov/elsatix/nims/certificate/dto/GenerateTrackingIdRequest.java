/*
 * Request body filled through setters alone, with no getters; any field a screen does not set
 * stays null.
 */
package pk.gov.elsatix.nims.certificate.dto;

/**
 * Request body for a new tracking id. userType is fixed at "mobile"; vaccineId is sent by the
 * Other Vaccines screen only.
 */
public class GenerateTrackingIdRequest {
    /**
     * Set here and given no setter, so every request carries the same value.
     */
    private String userType = "mobile";
    private String cnic;
    private String passportNumber;
    /**
     * Nationality is a plain string here, unlike PersonalInfo, which keeps a whole Country.
     */
    private String nationality;
    private String name;
    private String type;
    private String citizenType;
    /**
     * Kept as given; this class applies no date format or check.
     */
    private String dob;
    private String vaccineId;

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCitizenType(String citizenType) {
        this.citizenType = citizenType;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }
}
