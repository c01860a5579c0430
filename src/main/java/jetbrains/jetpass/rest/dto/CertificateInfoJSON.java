/*
 * Describes an SSL certificate for the REST layer: its type, version, serial number, issuer and
 * subject, validity window, algorithm and a nested fingerprint. The copy constructor reads each
 * value from any CertificateInfo and converts the fingerprint into a FingerprintJSON, so the whole
 * tree uses the same JAXB and Jackson bindings. wrap returns an existing CertificateInfoJSON as it
 * is and otherwise builds a copy. Any field may be null.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.ssl.CertificateInfo;
import jetbrains.jetpass.api.ssl.Fingerprint;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "certificateInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class CertificateInfoJSON implements CertificateInfo {
    @XmlElement(name = "certificateType")
    private String certificateType;

    /**
     * A boxed Integer, so a missing version stays null instead of becoming 0.
     */
    @XmlElement(name = "version")
    private Integer version;

    /**
     * Kept as a String, so the value passes through exactly as the source formats it, with no
     * numeric parsing here.
     */
    @XmlElement(name = "serialNumber")
    private String serialNumber;

    @XmlElement(name = "issuedBy")
    private String issuedBy;

    @XmlElement(name = "issuedTo")
    private String issuedTo;

    /**
     * validFrom and validTo hold the Calendar objects the source returned, not clones, and nothing
     * here checks that validFrom precedes validTo.
     */
    @XmlElement(name = "validFrom")
    private Calendar validFrom;

    @XmlElement(name = "validTo")
    private Calendar validTo;

    @XmlElement(name = "algorithm")
    private String algorithm;

    /**
     * A nested DTO rather than the API Fingerprint type, so it serializes as a fingerprint element
     * with its own digest fields.
     */
    @XmlElement(name = "fingerprint")
    private FingerprintJSON fingerprint;

    public CertificateInfoJSON() {
    }

    public CertificateInfoJSON(@NotNull final CertificateInfo that) {
        setCertificateType(that.getCertificateType());
        setVersion(that.getVersion());
        setSerialNumber(that.getSerialNumber());
        setIssuedBy(that.getIssuedBy());
        setIssuedTo(that.getIssuedTo());
        setValidFrom(that.getValidFrom());
        setValidTo(that.getValidTo());
        setAlgorithm(that.getAlgorithm());
        // The fingerprint is converted only when present and the field stays null otherwise. Each
        // call builds a fresh FingerprintJSON instead of going through FingerprintJSON.wrap.
        if (that.getFingerprint() != null) {
            setFingerprint(new FingerprintJSON(that.getFingerprint()));
        }
    }

    @Nullable
    public String getCertificateType() {
        return certificateType;
    }

    @Nullable
    public Integer getVersion() {
        return version;
    }

    @Nullable
    public String getSerialNumber() {
        return serialNumber;
    }

    @Nullable
    public String getIssuedBy() {
        return issuedBy;
    }

    @Nullable
    public String getIssuedTo() {
        return issuedTo;
    }

    @Nullable
    public Calendar getValidFrom() {
        return validFrom;
    }

    @Nullable
    public Calendar getValidTo() {
        return validTo;
    }

    @Nullable
    public String getAlgorithm() {
        return algorithm;
    }

    @Nullable
    public FingerprintJSON getFingerprint() {
        return fingerprint;
    }

    @XmlTransient
    public void setCertificateType(@Nullable final String certificateType) {
        this.certificateType = certificateType;
    }

    @XmlTransient
    public void setVersion(@Nullable final Integer version) {
        this.version = version;
    }

    @XmlTransient
    public void setSerialNumber(@Nullable final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @XmlTransient
    public void setIssuedBy(@Nullable final String issuedBy) {
        this.issuedBy = issuedBy;
    }

    @XmlTransient
    public void setIssuedTo(@Nullable final String issuedTo) {
        this.issuedTo = issuedTo;
    }

    @XmlTransient
    public void setValidFrom(@Nullable final Calendar validFrom) {
        this.validFrom = validFrom;
    }

    @XmlTransient
    public void setValidTo(@Nullable final Calendar validTo) {
        this.validTo = validTo;
    }

    @XmlTransient
    public void setAlgorithm(@Nullable final String algorithm) {
        this.algorithm = algorithm;
    }

    @XmlTransient
    public void setFingerprint(@Nullable final FingerprintJSON fingerprint) {
        this.fingerprint = fingerprint;
    }

    @NotNull
    public static CertificateInfoJSON wrap(@NotNull final CertificateInfo that) {
        if (that instanceof CertificateInfoJSON) {
            return (CertificateInfoJSON) that;
        }
        return new CertificateInfoJSON(that);
    }
}
