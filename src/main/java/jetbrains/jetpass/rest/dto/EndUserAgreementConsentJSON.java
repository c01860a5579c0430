/*
 * Records one answer to an end-user agreement: whether it was accepted, its major and minor
 * version, the time it was given, a revocation time and an address string. Because it implements
 * EndUserAgreementConsent, it can stand in for that interface. The copy constructor and wrap turn
 * any other implementation into this bindable form by reading each getter once.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.EndUserAgreementConsent;

/**
 * Has no XmlRootElement, so JAXB cannot marshal it as a top-level document unless it is wrapped in
 * a JAXBElement; it is meant to be bound as a nested element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EndUserAgreementConsentJSON implements EndUserAgreementConsent {

    @XmlElement(name = "accepted")
    private Boolean accepted;

    @XmlElement(name = "majorVersion")
    private Integer majorVersion;

    @XmlElement(name = "minorVersion")
    private Integer minorVersion;

    @XmlElement(name = "time")
    private Calendar time;

    @XmlElement(name = "revocationTime")
    private Calendar revocationTime;

    @XmlElement(name = "address")
    private String address;

    public EndUserAgreementConsentJSON() {
    }

    /**
     * Assigns the fields directly from the source's getters. The Calendar objects are stored
     * exactly as those getters return them, without cloning. A null argument throws
     * NullPointerException at the first getter call.
     */
    public EndUserAgreementConsentJSON(final EndUserAgreementConsent eula) {
        accepted = eula.isAccepted();
        majorVersion = eula.getMajorVersion();
        minorVersion = eula.getMinorVersion();
        time = eula.getTime();
        revocationTime = eula.getRevocationTime();
        address = eula.getAddress();
    }

    /**
     * Boxed Boolean, so a consent whose state was never set reports null rather than false.
     */
    @Override
    public Boolean isAccepted() {
        return accepted;
    }

    @Override
    public Integer getMajorVersion() {
        return majorVersion;
    }

    @Override
    public Integer getMinorVersion() {
        return minorVersion;
    }

    @Override
    public Calendar getTime() {
        return time;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public Calendar getRevocationTime() {
        return revocationTime;
    }

    @XmlTransient
    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
    }

    @XmlTransient
    public void setMajorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    @XmlTransient
    public void setMinorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
    }

    @XmlTransient
    public void setTime(Calendar time) {
        this.time = time;
    }

    @XmlTransient
    public void setRevocationTime(Calendar revocationTime) {
        this.revocationTime = revocationTime;
    }

    @XmlTransient
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return instance of EndUserAgreementConsentJSON that is represented by the <code>that</code> argument
     */
    public static EndUserAgreementConsentJSON wrap(final EndUserAgreementConsent that) {
        if (that instanceof EndUserAgreementConsentJSON) {
            return (EndUserAgreementConsentJSON) that;
        }
        return new EndUserAgreementConsentJSON(that);
    }
}
