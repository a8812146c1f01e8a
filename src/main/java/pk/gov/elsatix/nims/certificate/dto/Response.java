package pk.gov.elsatix.nims.certificate.dto;

public class Response {
}
