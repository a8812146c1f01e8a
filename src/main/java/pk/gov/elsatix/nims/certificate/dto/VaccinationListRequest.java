/*
 * Request body for the vaccine list, carrying only the fixed userType "mobile".
 */
package pk.gov.elsatix.nims.certificate.dto;

public class VaccinationListRequest {
    private String userType = "mobile";

    @Override
    public String toString() {
        return "VaccinationListRequest{" +
                "userType='" + userType + '\'' +
                '}';
    }
}
