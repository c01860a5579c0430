/*
 * Named key store bean that ties together three independently set values. These are the key store
 * content and password (as a KeyStoreData), the certificate's descriptive info, and a separate
 * certificate data string. None of the setters touches the others, and nothing keeps the three
 * consistent.
 */
package jetbrains.jetpass.pojo.api.ssl;

import jetbrains.jetpass.api.ssl.CertificateInfo;
import jetbrains.jetpass.api.ssl.KeyStore;
import jetbrains.jetpass.api.ssl.KeyStoreData;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

public class KeyStoreImpl extends NamedItemImpl implements KeyStore {
    private KeyStoreData data;
    /**
     * Descriptive info only. The certificate's data travels separately in certificateData, so
     * updating one does not update the other.
     */
    private CertificateInfo certificate;
    private String certificateData;

    @Override
    public KeyStoreData getData() {
        return data;
    }

    public void setData(KeyStoreData value) {
        data = value;
    }

    @Override
    public CertificateInfo getCertificate() {
        return certificate;
    }

    public void setCertificate(CertificateInfo value) {
        certificate = value;
    }

    @Override
    public String getCertificateData() {
        return certificateData;
    }

    public void setCertificateData(String certificateData) {
        this.certificateData = certificateData;
    }
}
