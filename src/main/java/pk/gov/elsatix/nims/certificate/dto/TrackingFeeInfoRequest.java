/*
 * Request body for a fee query on one tracking ID. userType stays "mobile" because no setter can
 * change it.
 */
package pk.gov.elsatix.nims.certificate.dto;

public class TrackingFeeInfoRequest {
    private String userType = "mobile";
    private String trackingId;

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    @Override
    public String toString() {
        return "TrackingFeeInfoRequest{" +
                "userType='" + userType + '\'' +
                ", trackingId='" + trackingId + '\'' +
                '}';
    }
}
