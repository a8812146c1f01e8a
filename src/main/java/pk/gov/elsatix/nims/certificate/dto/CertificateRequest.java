package pk.gov.elsatix.nims.certificate.dto;

/**
 * Request body for issue-certificate. userType is fixed at "mobile". The Covid-19 screen sends the
 * certificate number, the Other Vaccines screen the vaccine id and an empty mobile number.
 */
public class CertificateRequest {
    private String userType = "mobile";
    private String trackingId;
    private String cnic;
    private String citizenType;
    private String certificateNumber;
    private String issueDate;
    private boolean crcHolder;
    private String mobileNumber;
    private String vaccineId;

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public void setCitizenType(String citizenType) {
        this.citizenType = citizenType;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setCrcHolder(boolean crcHolder) {
        this.crcHolder = crcHolder;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }
}
