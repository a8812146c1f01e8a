/*
 * Receives the ServiceResponse of a request once it completes.
 */
package callbacks;

import pk.gov.elsatix.nims.certificate.dto.ServiceResponse;

public interface ServiceCallback {
    void onResponse(ServiceResponse response);
}
