/*
 * A read-only view of a certificate's descriptive fields: type, version, serial, issuer and
 * subject, validity window, algorithm and fingerprints.
 */
package jetbrains.jetpass.api.ssl;

import java.util.Calendar;

public interface CertificateInfo {
    String getCertificateType();

    Integer getVersion();

    String getSerialNumber();

    String getIssuedBy();

    String getIssuedTo();

    Calendar getValidFrom();

    Calendar getValidTo();

    String getAlgorithm();

    Fingerprint getFingerprint();
}
