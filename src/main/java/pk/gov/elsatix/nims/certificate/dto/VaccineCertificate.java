package pk.gov.elsatix.nims.certificate.dto;

/**
 * Plain holder for one downloaded certificate: tracking ID, citizen number and type, download
 * time, and vaccine ID and name. Values go in through setters and come out through getters. It has
 * no Gson annotations, so any JSON mapping would use the field names as they stand. Every value is
 * a string, including the download time, so this class does no date handling.
 */
public class VaccineCertificate {
    private String trackingId;
    private String citizenNumber;
    private String citizenType;
    private String downloadTime;
    private String vaccineId;
    private String vaccineName;

    public String getCitizenNumber() {
        return citizenNumber;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getVaccineId() {
        return vaccineId;
    }

    public String getVaccineName() {
        return vaccineName;
    }

    public void setCitizenNumber(String citizenNumber) {
        this.citizenNumber = citizenNumber;
    }

    public void setCitizenType(String citizenType) {
        this.citizenType = citizenType;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setVaccineId(String vaccineId) {
        this.vaccineId = vaccineId;
    }

    public void setVaccineName(String vaccineName) {
        this.vaccineName = vaccineName;
    }
}
