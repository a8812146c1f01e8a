/*
 * Gathers one service call's outcome in a single object: an int status, a message, and a separate
 * slot for each endpoint's parsed body. A callback reads the getter that matches the call it made,
 * and the other slots are left unset and read as null.
 */
package pk.gov.elsatix.nims.certificate.dto;

/**
 * What ServiceCallTask hands to a ServiceCallback: the HTTP-ish status (200, another HTTP code,
 * or 0 on failure), a message, and the parsed body of the one request that was sent.
 */
public class ServiceResponse {
    /**
     * An int kept apart from the body's own statusCode string, so the transport result and the
     * service's answer can be checked separately.
     */
    private int status;
    private String message;
    /**
     * Each body field is typed to one endpoint's answer and stays null until its setter is called.
     */
    private CertificateResponse certificateResponse;
    private VaccinationListResponse vaccinationListResponse;
    private GenerateTrackingIdResponse generateTrackingIdResponse;
    private FullyVaccinatedResponse fullyVaccinatedResponse;
    private TrackingFeeInfoResponse trackingFeeInfoResponse;
    private UpdateInfoResponse updateInfoResponse;
    private VerifyCitizenResponse verifyCitizenResponse;

    /**
     * Check for 0 before reading any body, since a failed call may have no body set.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CertificateResponse getCertificateResponse() {
        return certificateResponse;
    }

    public void setCertificateResponse(CertificateResponse certificateResponse) {
        this.certificateResponse = certificateResponse;
    }

    public VaccinationListResponse getVaccinationListResponse() {
        return vaccinationListResponse;
    }

    public void setVaccinationListResponse(VaccinationListResponse vaccinationListResponse) {
        this.vaccinationListResponse = vaccinationListResponse;
    }

    public GenerateTrackingIdResponse getGenerateTrackingIdResponse() {
        return generateTrackingIdResponse;
    }

    public void setGenerateTrackingIdResponse(GenerateTrackingIdResponse generateTrackingIdResponse) {
        this.generateTrackingIdResponse = generateTrackingIdResponse;
    }

    public FullyVaccinatedResponse getFullyVaccinatedResponse() {
        return fullyVaccinatedResponse;
    }

    public void setFullyVaccinatedResponse(FullyVaccinatedResponse fullyVaccinatedResponse) {
        this.fullyVaccinatedResponse = fullyVaccinatedResponse;
    }

    public TrackingFeeInfoResponse getTrackingFeeInfoResponse() {
        return trackingFeeInfoResponse;
    }

    public void setTrackingFeeInfoResponse(TrackingFeeInfoResponse trackingFeeInfoResponse) {
        this.trackingFeeInfoResponse = trackingFeeInfoResponse;
    }

    public UpdateInfoResponse getUpdateInfoResponse() {
        return updateInfoResponse;
    }

    public void setUpdateInfoResponse(UpdateInfoResponse updateInfoResponse) {
        this.updateInfoResponse = updateInfoResponse;
    }

    public VerifyCitizenResponse getVerifyCitizenResponse() {
        return verifyCitizenResponse;
    }

    public void setVerifyCitizenResponse(VerifyCitizenResponse verifyCitizenResponse) {
        this.verifyCitizenResponse = verifyCitizenResponse;
    }
}
