/*
 * A named key store whose contents and certificate details may be absent, plus its certificate
 * data as a string.
 */
package jetbrains.jetpass.api.ssl;

import jetbrains.jetpass.api.NamedItem;

import org.jetbrains.annotations.Nullable;

public interface KeyStore extends NamedItem {
    @Nullable KeyStoreData getData();
    @Nullable CertificateInfo getCertificate();
    String getCertificateData();
}
