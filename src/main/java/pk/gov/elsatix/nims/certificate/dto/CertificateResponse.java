package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of issue-certificate: data is the certificate PDF as a base64 string.
 */
public class CertificateResponse extends Response {
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
