package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of generate-tracking-id: the new tracking id the payment is made against.
 */
public class GenerateTrackingIdResponse extends Response {
    @SerializedName("trackingId")
    private String trackingId;

    public String getTrackingId() {
        return trackingId;
    }
}
