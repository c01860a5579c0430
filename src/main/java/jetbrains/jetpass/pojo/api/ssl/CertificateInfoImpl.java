/*
 * Mutable bean holding a certificate's descriptive fields: type, version, serial number, issuer,
 * subject, validity window and algorithm. Each getter returns the field its matching setter last
 * stored, and nothing is checked or derived on the way. Every value is boxed or a reference, so
 * any field not yet set reads as null. The fingerprint is the one exception: it has no backing
 * field.
 */
package jetbrains.jetpass.pojo.api.ssl;

import java.util.Calendar;

import jetbrains.jetpass.api.ssl.CertificateInfo;
import jetbrains.jetpass.api.ssl.Fingerprint;
import jetbrains.jetpass.pojo.api.NamedItemImpl;

public class CertificateInfoImpl extends NamedItemImpl implements CertificateInfo {
    private String myCertificateType;
    private Integer myVersion;
    private String mySerialNumber;
    private String myIssuedBy;
    private String myIssuedTo;
    /**
     * Both Calendar fields keep the reference passed to the setter. Changing that Calendar later
     * also changes what the getters return. Nothing checks that validFrom comes before validTo.
     */
    private Calendar myValidTo;
    private Calendar myValidFrom;
    private String myAlgorithm;

    @Override
    public Fingerprint getFingerprint() {
        return null;
    }

    @Override
    public String getCertificateType() {
        return myCertificateType;
    }

    public void setCertificateType(String value) {
        myCertificateType = value;
    }

    /**
     * Version is an Integer, not an int, so an unset version reads as null rather than 0.
     */
    @Override
    public Integer getVersion() {
        return myVersion;
    }

    public void setVersion(Integer value) {
        myVersion = value;
    }

    @Override
    public String getSerialNumber() {
        return mySerialNumber;
    }

    public void setSerialNumber(String value) {
        mySerialNumber = value;
    }

    @Override
    public String getIssuedBy() {
        return myIssuedBy;
    }

    public void setIssuedBy(String value) {
        myIssuedBy = value;
    }

    @Override
    public String getIssuedTo() {
        return myIssuedTo;
    }

    public void setIssuedTo(String value) {
        myIssuedTo = value;
    }

    @Override
    public Calendar getValidTo() {
        return myValidTo;
    }

    public void setValidTo(Calendar value) {
        myValidTo = value;
    }

    @Override
    public Calendar getValidFrom() {
        return myValidFrom;
    }

    public void setValidFrom(Calendar value) {
        myValidFrom = value;
    }

    @Override
    public String getAlgorithm() {
        return myAlgorithm;
    }

    public void setAlgorithm(String value) {
        myAlgorithm = value;
    }
}
