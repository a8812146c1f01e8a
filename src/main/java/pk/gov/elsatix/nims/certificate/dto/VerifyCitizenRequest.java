package pk.gov.elsatix.nims.certificate.dto;

/**
 * Request body for verifying a citizen by CNIC and its issue date, both filled through setters.
 * userType stays "mobile"; toString prints both values in full.
 */
public class VerifyCitizenRequest {
    private String userType = "mobile";
    private String cnic;
    private String issueDate;

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    @Override
    public String toString() {
        return "VerifyCitizenRequest{" +
                "userType='" + userType + '\'' +
                ", cnic='" + cnic + '\'' +
                ", issueDate='" + issueDate + '\'' +
                '}';
    }
}
