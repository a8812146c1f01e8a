package pk.gov.elsatix.nims.certificate.dto;

/**
 * A downloaded Covid-19 certificate as kept in CERTIFICATE_LIST (Gson, field names as JSON keys):
 * the search value it was fetched with, its number, the PDF file and its thumbnail.
 */
public class Certificate {
    private String trackingId;
    private String certificateNo;
    private String citizenType;
    private String downloadTime;
    private String certificatePath;
    private String thumbnailPath;

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setCitizenType(String citizenType) {
        this.citizenType = citizenType;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
