package pk.gov.elsatix.nims.certificate.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped record of one administered dose: vaccine name and short name, batch, administration
 * date and count, health unit and its name, laboratory and recommended dosage. It is Serializable
 * so it can travel between screens in an Intent.
 */
public class VaccineData implements Serializable {
    @SerializedName("vaccinationId")
    private String vaccinationId;
    @SerializedName("vaccineName")
    private String vaccineName;
    @SerializedName("shortName")
    private String shortName;
    @SerializedName("batchNo")
    private String batchNo;
    @SerializedName("administrationDate")
    private String administrationDate;
    /**
     * Arrives as a string, so any counting or comparing must parse it first.
     */
    @SerializedName("administrationCount")
    private String administrationCount;
    @SerializedName("healthUnitId")
    private String healthUnitId;
    @SerializedName("huName")
    private String huName;
    @SerializedName("laboratoryId")
    private String laboratoryId;
    @SerializedName("recommendedDosage")
    private String recommendedDosage;
    /**
     * Typed Object, so Gson accepts whatever JSON shape arrives (a string, number, map or list)
     * instead of failing on a type mismatch.
     */
    @SerializedName("administrationDateSql")
    private Object administrationDateSql;
    /**
     * A primitive, so a missing key leaves it false.
     */
    @SerializedName("exPakistan")
    private boolean exPakistan;

    public String getAdministrationCount() {
        return administrationCount;
    }

    public String getAdministrationDate() {
        return administrationDate;
    }

    public String getHuName() {
        return huName;
    }

    public String getVaccineName() {
        return vaccineName;
    }
}
