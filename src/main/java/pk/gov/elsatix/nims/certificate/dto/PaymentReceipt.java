package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Receipt of a paid tracking id, inside the tracking-fee-info answer. Serializable so the payment
 * screens can pass it as the INTENT_PAYMENT_RECEIPT extra.
 */
public class PaymentReceipt implements Serializable {
    @SerializedName("trackingId")
    private String trackingId;
    @SerializedName("amount")
    private String amount;
    @SerializedName("currency")
    private String currency;
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @SerializedName("cardNo")
    private String cardNo;
    @SerializedName("referenceNo")
    private String referenceNo;

    public String getTrackingId() {
        return trackingId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }
}
