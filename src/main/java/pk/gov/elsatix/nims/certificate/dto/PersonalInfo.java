/*
 * Plain holder for the identity a person typed in, with a getter and a setter per field and no
 * checks; any field a tab does not fill stays null.
 */
package pk.gov.elsatix.nims.certificate.dto;

import java.io.Serializable;

/**
 * The details entered on the personal info screen, passed on as the INTENT_PERSONAL_INFO extra.
 * callingFrom is the tab, "PAKISTANI" or "FOREIGNER".
 */
public class PersonalInfo implements Serializable {
    private String cnic;
    private String name;
    private String passportNo;
    /**
     * Country is itself Serializable, which this class needs to travel whole as an intent extra.
     */
    private Country country;
    /**
     * Stored as given, so a value other than the two tab names is not rejected here.
     */
    private String callingFrom;
    private String dob;

    public String getCnic() {
        return cnic;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getCallingFrom() {
        return callingFrom;
    }

    public void setCallingFrom(String callingFrom) {
        this.callingFrom = callingFrom;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
