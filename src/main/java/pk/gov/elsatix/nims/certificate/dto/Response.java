package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every service body: the service's own status string (e.g. "200") and its
 * message. Serializable because FullyVaccinatedResponse travels as an intent extra.
 */
public class Response implements Serializable {
    @SerializedName("statusCode")
    private String code;
    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
