/*
 * Holds throttling settings for JSON and XML: an enabled flag, a whitelist of strings, limits on
 * tracked keys and on failures per key, a cooldown value and period, and the blocked keys. The
 * copy constructor fills the shared settings fields through the parent and copies each plain
 * value. It builds a new BlockedKeysJSON from the source's blocked keys when they are present.
 * Jackson tags the object with "throttlingSettings" in the "type" property, and wrap reuses an
 * existing instance.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.BlockedKeys;
import jetbrains.jetpass.api.settings.ThrottlingSettings;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "throttlingSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("throttlingSettings")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ThrottlingSettingsJSON.class)
public class ThrottlingSettingsJSON extends SettingsJSON implements ThrottlingSettings {
    @XmlElement(name = "enabled")
    private Boolean enabled;

    @XmlElement(name = "whiteList")
    private List<String> whiteList;

    /**
     * None of the numeric limits is checked here, so zero, negative or null values are stored
     * exactly as given.
     */
    @XmlElement(name = "maxTrackingKeys")
    private Integer maxTrackingKeys;

    @XmlElement(name = "maxFailuresPerKey")
    private Integer maxFailuresPerKey;

    @XmlElement(name = "cooldownValue")
    private Integer cooldownValue;

    /**
     * This is a Long while the other limits are Integer, and the copy and the setter keep it as a
     * Long with no narrowing.
     */
    @XmlElement(name = "cooldownPeriodSec")
    private Long cooldownPeriodSec;

    @XmlElement(name = "blockedKeys")
    private BlockedKeysJSON blockedKeys;

    public ThrottlingSettingsJSON() {
    }

    public ThrottlingSettingsJSON(@NotNull final ThrottlingSettings that) {
        super(that);
        // The enabled flag is a Boolean. A null value is stored as null, not read as false.
        setEnabled(that.isEnabled());
        // The whitelist passes through setWhiteList, which stores the result of
        // JsonUtils.iterableToList, because the field is a List.
        setWhiteList(that.getWhiteList());
        setMaxTrackingKeys(that.getMaxTrackingKeys());
        setMaxFailuresPerKey(that.getMaxFailuresPerKey());
        setCooldownValue(that.getCooldownValue());
        setCooldownPeriodSec(that.getCooldownPeriodSec());
        // Blocked keys are rebuilt with new BlockedKeysJSON whenever they are present, even when
        // the source already holds a BlockedKeysJSON. A null value leaves the field null.
        if (that.getBlockedKeys() != null) {
            setBlockedKeys(new BlockedKeysJSON(that.getBlockedKeys()));
        }
    }

    @Nullable
    public Boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public Iterable<String> getWhiteList() {
        return whiteList;
    }

    @Nullable
    public Integer getMaxTrackingKeys() {
        return maxTrackingKeys;
    }

    @Nullable
    public Integer getMaxFailuresPerKey() {
        return maxFailuresPerKey;
    }

    @Nullable
    public Integer getCooldownValue() {
        return cooldownValue;
    }

    @Nullable
    public Long getCooldownPeriodSec() {
        return cooldownPeriodSec;
    }

    @Nullable
    public BlockedKeysJSON getBlockedKeys() {
        return blockedKeys;
    }

    @XmlTransient
    public void setEnabled(@Nullable final Boolean enabled) {
        this.enabled = enabled;
    }

    @XmlTransient
    public void setWhiteList(@Nullable final Iterable<String> whiteList) {
        this.whiteList = JsonUtils.iterableToList(whiteList);
    }

    @XmlTransient
    public void setMaxTrackingKeys(@Nullable final Integer maxTrackingKeys) {
        this.maxTrackingKeys = maxTrackingKeys;
    }

    @XmlTransient
    public void setMaxFailuresPerKey(@Nullable final Integer maxFailuresPerKey) {
        this.maxFailuresPerKey = maxFailuresPerKey;
    }

    @XmlTransient
    public void setCooldownValue(@Nullable final Integer cooldownValue) {
        this.cooldownValue = cooldownValue;
    }

    @XmlTransient
    public void setCooldownPeriodSec(@Nullable final Long cooldownPeriodSec) {
        this.cooldownPeriodSec = cooldownPeriodSec;
    }

    @XmlTransient
    public void setBlockedKeys(@Nullable final BlockedKeysJSON blockedKeys) {
        this.blockedKeys = blockedKeys;
    }

    @NotNull
    public static ThrottlingSettingsJSON wrap(@NotNull final ThrottlingSettings that) {
        if (that instanceof ThrottlingSettingsJSON) {
            return (ThrottlingSettingsJSON) that;
        }
        return new ThrottlingSettingsJSON(that);
    }
}
