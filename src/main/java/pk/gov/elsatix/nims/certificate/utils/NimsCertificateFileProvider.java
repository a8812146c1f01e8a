/*
 * Extends androidx FileProvider with no added members, so it inherits all its file-sharing
 * behaviour unchanged.
 */
package pk.gov.elsatix.nims.certificate.utils;

import androidx.core.content.FileProvider;

public class NimsCertificateFileProvider extends FileProvider {
}
