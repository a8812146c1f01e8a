package pk.gov.elsatix.nims.certificate.dto;

import java.io.Serializable;

/**
 * One entry of assets/countries.json ({"name": ..., "code": ...}). Serializable so the picker can
 * return it as the COUNTRY extra.
 */
public class Country implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
