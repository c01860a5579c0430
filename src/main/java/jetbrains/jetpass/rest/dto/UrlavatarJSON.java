/*
 * Represents an avatar given by a URL. It adds an avatarUrl to the fields inherited from
 * AvatarJSON and declares the Jackson type name 'urlavatar' for the 'type' property. The copy
 * constructor fills the inherited url and picture URL through the parent's setters before setting
 * its own field. Wrap reuses an instance that is already this class.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.profile.URLAvatar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "urlavatar")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName(value = "urlavatar")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = UrlavatarJSON.class)
public class UrlavatarJSON extends AvatarJSON implements URLAvatar {

    @XmlElement(name = "avatarUrl")
    private String avatarUrl;

    @Nullable
    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Sets the avatar url.
     *
     * @param avatarUrl
     *            the new avatar url
     */
    @XmlTransient
    public void setAvatarUrl(@Nullable String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public UrlavatarJSON() {
    }

    /**
     * No parent copy constructor runs, so only the three values set below are taken from the
     * source.
     */
    public UrlavatarJSON(@NotNull URLAvatar that) {
        setUrl(that.getUrl());
        setPictureUrl(that.getPictureUrl());
        setAvatarUrl(that.getAvatarUrl());
    }

    @NotNull
    public static UrlavatarJSON wrap(@NotNull URLAvatar that) {
        // Returns the argument unchanged when it is already this DTO.
        if (that instanceof UrlavatarJSON) {
            return (UrlavatarJSON) that;
        }
        return new UrlavatarJSON(that);
    }
}
