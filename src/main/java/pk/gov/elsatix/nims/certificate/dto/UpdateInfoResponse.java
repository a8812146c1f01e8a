/*
 * Gson-mapped reply to a personal-details update. It returns the certificate number, citizen
 * number, passport number and a foreigner flag on top of Response's fields.
 */
package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

public class UpdateInfoResponse extends Response {
    @SerializedName("certificateNumber")
    private String certificateNumber;
    @SerializedName("citizenNumber")
    private String citizenNumber;
    /**
     * A primitive, so it reads false when the reply omits the key rather than null.
     */
    @SerializedName("foreigner")
    private boolean foreigner;
    @SerializedName("passportNo")
    private String passportNo;

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getCitizenNumber() {
        return citizenNumber;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public boolean isForeigner() {
        return foreigner;
    }
}
