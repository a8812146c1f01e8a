package pk.gov.elsatix.nims.certificate.dto;

/**
 * Adds nothing to Response; the verification reply is read through inherited fields alone.
 */
public class VerifyCitizenResponse extends Response {
}
