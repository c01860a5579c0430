/*
 * Carries license details between LicenseSettings.LicenseInfo and JAXB/Jackson: numeric product,
 * type and version fields, a user count, expiration and free-update dates, feature flags and an
 * invalidity reason text. The copy constructor reads all twelve interface values into the fields
 * through the setters. wrap returns the argument unchanged when it is already this class. Every
 * field is a boxed or reference type, so a value the source leaves null stays null. No equals or
 * hashCode is declared, so instances compare by identity.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.settings.LicenseSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Jackson type name is "info"; FIELD access makes JAXB bind the annotated private fields
 * directly.
 */
@XmlRootElement(name = "licenseInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("info")
public class LicenseInfoJSON implements LicenseSettings.LicenseInfo {

    /**
     * Product and license type are kept as raw Integer codes; this class neither checks nor maps
     * them.
     */
    @XmlElement(name = "product")
    private Integer product;

    @XmlElement(name = "licenseType")
    private Integer licenseType;

    /**
     * Major, minor and build numbers are separate values; nothing here combines or compares them.
     */
    @XmlElement(name = "majorVersion")
    private Integer majorVersion;

    @XmlElement(name = "minorVersion")
    private Integer minorVersion;

    @XmlElement(name = "buildNumber")
    private Integer buildNumber;

    @XmlElement(name = "userCount")
    private Integer userCount;

    /**
     * The setter stores the given Calendar object itself, so later changes to that object show
     * through here; the same holds for freeUpdateEnd.
     */
    @XmlElement(name = "expirationDate")
    private Calendar expirationDate;

    @XmlElement(name = "freeUpdateEnd")
    private Calendar freeUpdateEnd;

    @XmlElement(name = "hosted")
    private Boolean hosted;

    /**
     * Both forbidden flags are three-state: true, false, or null when not set.
     */
    @XmlElement(name = "changeYouTrackLogoForbidden")
    private Boolean changeYouTrackLogoForbidden;

    @XmlElement(name = "guestBanForbidden")
    private Boolean guestBanForbidden;

    @XmlElement(name = "invalidityReason")
    private String invalidityReason;

    public LicenseInfoJSON() {
        super();
    }

    /**
     * A plain field-by-field copy with no validation; null values are kept as null.
     */
    public LicenseInfoJSON(@NotNull final LicenseSettings.LicenseInfo that) {
        super();
        setProduct(that.getProduct());
        setLicenseType(that.getLicenseType());
        setMajorVersion(that.getMajorVersion());
        setMinorVersion(that.getMinorVersion());
        setBuildNumber(that.getBuildNumber());
        setUserCount(that.getUserCount());
        setExpirationDate(that.getExpirationDate());
        setFreeUpdateEnd(that.getFreeUpdateEnd());
        setHosted(that.isHosted());
        setChangeYouTrackLogoForbidden(that.isChangeYouTrackLogoForbidden());
        setGuestBanForbidden(that.isGuestBanForbidden());
        setInvalidityReason(that.getInvalidityReason());
    }

    @Override
    @Nullable
    public Integer getProduct() {
        return product;
    }

    @Override
    @Nullable
    public Integer getLicenseType() {
        return licenseType;
    }

    @Override
    @Nullable
    public Integer getMajorVersion() {
        return majorVersion;
    }

    @Override
    @Nullable
    public Integer getMinorVersion() {
        return minorVersion;
    }

    @Override
    @Nullable
    public Integer getBuildNumber() {
        return buildNumber;
    }

    @Override
    @Nullable
    public Integer getUserCount() {
        return userCount;
    }

    @Override
    @Nullable
    public Calendar getExpirationDate() {
        return expirationDate;
    }

    @Override
    @Nullable
    public Calendar getFreeUpdateEnd() {
        return freeUpdateEnd;
    }

    @Override
    @Nullable
    public Boolean isHosted() {
        return hosted;
    }

    @Override
    @Nullable
    public Boolean isChangeYouTrackLogoForbidden() {
        return changeYouTrackLogoForbidden;
    }

    @Override
    @Nullable
    public Boolean isGuestBanForbidden() {
        return guestBanForbidden;
    }

    @Override
    @Nullable
    public String getInvalidityReason() {
        return invalidityReason;
    }

    @XmlTransient
    public void setProduct(@Nullable Integer product) {
        this.product = product;
    }

    @XmlTransient
    public void setLicenseType(@Nullable Integer licenseType) {
        this.licenseType = licenseType;
    }

    @XmlTransient
    public void setMajorVersion(@Nullable Integer majorVersion) {
        this.majorVersion = majorVersion;
    }

    @XmlTransient
    public void setMinorVersion(@Nullable Integer minorVersion) {
        this.minorVersion = minorVersion;
    }

    @XmlTransient
    public void setBuildNumber(@Nullable Integer buildNumber) {
        this.buildNumber = buildNumber;
    }

    @XmlTransient
    public void setUserCount(@Nullable Integer userCount) {
        this.userCount = userCount;
    }

    @XmlTransient
    public void setExpirationDate(@Nullable Calendar expirationDate) {
        this.expirationDate = expirationDate;
    }

    @XmlTransient
    public void setFreeUpdateEnd(@Nullable Calendar freeUpdateEnd) {
        this.freeUpdateEnd = freeUpdateEnd;
    }

    @XmlTransient
    public void setHosted(@Nullable Boolean hosted) {
        this.hosted = hosted;
    }

    @XmlTransient
    public void setChangeYouTrackLogoForbidden(@Nullable Boolean changeYouTrackLogoForbidden) {
        this.changeYouTrackLogoForbidden = changeYouTrackLogoForbidden;
    }

    @XmlTransient
    public void setGuestBanForbidden(@Nullable Boolean guestBanForbidden) {
        this.guestBanForbidden = guestBanForbidden;
    }

    @XmlTransient
    public void setInvalidityReason(@Nullable String invalidityReason) {
        this.invalidityReason = invalidityReason;
    }

    /**
     * A LicenseInfoJSON argument is returned as is, not copied, so changes to the result also
     * reach it; other implementations are copied.
     */
    @NotNull
    public static LicenseInfoJSON wrap(@NotNull final LicenseSettings.LicenseInfo that) {
        return that instanceof LicenseInfoJSON ? (LicenseInfoJSON) that : new LicenseInfoJSON(that);
    }
}
