package pk.gov.elsatix.nims.certificate.dto;

import java.io.Serializable;

/**
 * What the identity screen entered: the CNIC issue date ("dd-MM-yyyy") or the POR birth year, and
 * the CRC tick. Passed along the screens as the INTENT_ISSUE_DATE extra.
 */
public class IssueDate implements Serializable {
    private String cnicIssueDate;
    private boolean crc;

    public String getCnicIssueDate() {
        return cnicIssueDate;
    }

    public void setCnicIssueDate(String cnicIssueDate) {
        this.cnicIssueDate = cnicIssueDate;
    }

    public boolean isCrc() {
        return crc;
    }

    public void setCrc(boolean crc) {
        this.crc = crc;
    }
}
