/*
 * A named certificate that joins its parsed details with a disabled flag and raw data.
 */
package jetbrains.jetpass.api.ssl;

import jetbrains.jetpass.api.NamedItem;

public interface Certificate extends NamedItem, CertificateInfo {
    Boolean isDisabled();

    String getData();
}
