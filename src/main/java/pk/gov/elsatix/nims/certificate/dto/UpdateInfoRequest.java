/*
 * Request carrying corrected personal details for one tracking ID: passport number, nationality,
 * name and date of birth. Each value is filled through its own setter, and userType stays "mobile"
 * because no setter changes it.
 */
package pk.gov.elsatix.nims.certificate.dto;

public class UpdateInfoRequest {
    private String userType = "mobile";
    private String trackingId;
    private String passportNumber;
    private String nationality;
    private String name;
    /**
     * Kept as a plain string; this class neither parses nor checks its format.
     */
    private String dob;

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Prints every field, including unset ones, which appear as null, e.g. name='null'.
     */
    @Override
    public String toString() {
        return "UpdateInfoRequest{" +
                "userType='" + userType + '\'' +
                ", trackingId='" + trackingId + '\'' +
                ", passportNumber='" + passportNumber + '\'' +
                ", nationality='" + nationality + '\'' +
                ", name='" + name + '\'' +
                ", dob='" + dob + '\'' +
                '}';
    }
}
