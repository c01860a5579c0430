/*
 * Holds a secret key, its QR code URI, scratch codes and a failed-attempt counter as a data object
 * that JAXB binds field by field and Jackson types by a 'type' property, falling back to this
 * class when that property is missing. The copy constructor reads each value through the interface
 * getters, so any implementation can be converted. The two-factor subclass reuses that
 * constructor. Wrap either returns an existing instance of this class or builds such a copy.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.totp.TwoFactorAuthenticationSecret;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "twoFactoryAuthorizationSecret")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = TwoFactorAuthenticationSecretJSON.class)
public class TwoFactorAuthenticationSecretJSON implements TwoFactorAuthenticationSecret {
    @XmlElement(name = "secretKey")
    private String secretKey;
    @XmlElement(name = "qrCodeUri")
    private String qrCodeUri;
    /**
     * Stored as a List even though the setter accepts any Iterable, so the getter can return
     * List<Integer>.
     */
    @XmlElement(name = "scratchCodes")
    private List<Integer> scratchCodes;
    @XmlElement(name = "failedAttemptsCounter")
    private Integer failedAttemptsCounter;

    public TwoFactorAuthenticationSecretJSON() {

    }

    /**
     * Copies go through the setters, so the scratch codes pass through the Iterable-to-List
     * conversion here too.
     */
    public TwoFactorAuthenticationSecretJSON(@NotNull final TwoFactorAuthenticationSecret that) {
        setSecretKey(that.getSecretKey());
        setQrCodeUri(that.getQrCodeUri());
        setScratchCodes(that.getScratchCodes());
        setFailedAttemptsCounter(that.getFailedAttemptsCounter());
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Marked transient so that JAXB binds only the annotated field and does not also see a
     * property through this setter.
     */
    @XmlTransient
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public String getQrCodeUri() {
        return qrCodeUri;
    }

    @XmlTransient
    public void setQrCodeUri(String qrCodeUri) {
        this.qrCodeUri = qrCodeUri;
    }

    @Override
    public List<Integer> getScratchCodes() {
        return scratchCodes;
    }

    @XmlTransient
    public void setScratchCodes(Iterable<Integer> scratchCodes) {
        // JsonUtils turns the given Iterable into the List held by this object.
        this.scratchCodes = JsonUtils.iterableToList(scratchCodes);
    }

    @Override
    public Integer getFailedAttemptsCounter() {
        return failedAttemptsCounter;
    }

    @XmlTransient
    public void setFailedAttemptsCounter(Integer failedAttemptsCounter) {
        this.failedAttemptsCounter = failedAttemptsCounter;
    }

    @NotNull
    public static TwoFactorAuthenticationSecretJSON wrap(@NotNull final TwoFactorAuthenticationSecret that) {
        // Reuses the argument when it is already this DTO. Anything else is copied into a new
        // instance.
        if (that instanceof TwoFactorAuthenticationSecretJSON) {
            return (TwoFactorAuthenticationSecretJSON) that;
        }

        return new TwoFactorAuthenticationSecretJSON(that);
    }
}
