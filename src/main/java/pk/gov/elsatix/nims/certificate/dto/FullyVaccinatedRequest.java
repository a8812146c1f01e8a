package pk.gov.elsatix.nims.certificate.dto;

/**
 * Request body for the doses on record. userType is fixed at "mobile". issueDate carries the CNIC
 * issue date, or the birth year for a POR number; vaccineId is sent by the Other Vaccines screens
 * only.
 */
public class FullyVaccinatedRequest {
    private String userType = "mobile";
    private String cnic;
    private String citizenType;
    private String issueDate;
    private boolean crcHolder;
    private String vaccineId;

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public void setCitizenType(String citizenType) {
        this.citizenType = citizenType;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setCrcHolder(boolean crcHolder) {
        this.crcHolder = crcHolder;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }
}
