/*
 * Carries the end-user agreement settings: whether the agreement is enabled, its text, major and
 * minor version, last update time and a requiredForREST flag. As an EndUserAgreement it can be
 * used wherever the settings interface is expected. The copy constructor and wrap convert another
 * implementation into this form so that it can be bound.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.settings.EndUserAgreement;

import org.jetbrains.annotations.NotNull;

/**
 * Like the consent DTO, it has no XmlRootElement, so it is bound as a nested element rather than a
 * standalone document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EndUserAgreementJSON implements EndUserAgreement {

    @XmlElement(name = "enabled")
    private Boolean enabled;

    @XmlElement(name = "text")
    private String text;

    @XmlElement(name = "majorVersion")
    private Integer majorVersion;

    @XmlElement(name = "minorVersion")
    private Integer minorVersion;

    @XmlElement(name = "updateTime")
    private Calendar updateTime;

    /**
     * Boxed like the other flags, so it stays null unless binding or setRequiredForREST fills it.
     */
    @XmlElement(name = "requiredForREST")
    private Boolean requiredForREST;

    public EndUserAgreementJSON() {
    }

    /**
     * Goes through the setters rather than assigning fields. They are plain assignments, so the
     * result matches direct assignment. The Calendar from getUpdateTime is kept as returned, not
     * cloned, and a null argument fails on the first getter call.
     */
    public EndUserAgreementJSON(@NotNull final EndUserAgreement that) {
        this.setEnabled(that.isEnabled());
        this.setText(that.getText());
        this.setMajorVersion(that.getMajorVersion());
        this.setMinorVersion(that.getMinorVersion());
        this.setUpdateTime(that.getUpdateTime());
        this.setRequiredForREST(that.isRequiredForREST());
    }

    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Integer getMajorVersion() {
        return majorVersion;
    }

    @Override
    public Integer getMinorVersion() {
        return minorVersion;
    }

    /**
     * Returns the stored Calendar itself, so a caller that changes it changes this object.
     */
    @Override
    public Calendar getUpdateTime() {
        return updateTime;
    }

    @Override
    public Boolean isRequiredForREST() {
        return requiredForREST;
    }

    @XmlTransient
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @XmlTransient
    public void setText(String text) {
        this.text = text;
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
    public void setUpdateTime(Calendar updateTime) {
        this.updateTime = updateTime;
    }

    @XmlTransient
    public void setRequiredForREST(Boolean requiredForREST) {
        this.requiredForREST = requiredForREST;
    }

    /**
     * @return instance of EndUserAgreementJSON that is represented by the <code>that</code> argument
     */
    public static EndUserAgreementJSON wrap(final EndUserAgreement that) {
        if (that instanceof EndUserAgreementJSON) {
            return (EndUserAgreementJSON) that;
        }
        return new EndUserAgreementJSON(that);
    }
}
