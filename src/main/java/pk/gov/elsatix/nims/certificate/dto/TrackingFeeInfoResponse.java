package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped reply to a tracking fee query. It adds the fee, identity numbers, name, processing
 * status and an optional payment receipt to the fields inherited from Response.
 */
public class TrackingFeeInfoResponse extends Response {
    @SerializedName("fee")
    private String fee;
    @SerializedName("passportNumber")
    private String passportNumber;
    @SerializedName("citizenNumber")
    private String citizenNumber;
    @SerializedName("name")
    private String name;
    @SerializedName("trackingId")
    private String trackingId;
    @SerializedName("processingStatus")
    private String processingStatus;
    /**
     * Stays null when the reply has no paymentReceipt key, so callers must null-check it before
     * use.
     */
    @SerializedName("paymentReceipt")
    private PaymentReceipt paymentReceipt = null;

    public String getCitizenNumber() {
        return citizenNumber;
    }

    public String getFee() {
        return fee;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public PaymentReceipt getPaymentReceipt() {
        return paymentReceipt;
    }
}
