/*
 * Carries an avatar's two URLs as a plain bean that JAXB binds through its fields and that Jackson
 * tags with a "type" property. The copy constructor reads both values from any Avatar. wrap either
 * returns an existing AvatarJSON unchanged or builds such a copy, so callers can hand any Avatar
 * to the serializer.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.profile.Avatar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "avatar")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = AvatarJSON.class)
public class AvatarJSON implements Avatar {
    @XmlElement(name = "url")
    private String url;

    @XmlElement(name = "pictureUrl")
    private String pictureUrl;

    public AvatarJSON() {
    }

    public AvatarJSON(@NotNull final Avatar that) {
        setUrl(that.getUrl());
        setPictureUrl(that.getPictureUrl());
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getPictureUrl() {
        return pictureUrl;
    }

    @XmlTransient
    public void setUrl(@Nullable final String url) {
        this.url = url;
    }

    @XmlTransient
    public void setPictureUrl(@Nullable final String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @NotNull
    public static AvatarJSON wrap(@NotNull final Avatar that) {
        if (that instanceof AvatarJSON) {
            return (AvatarJSON) that;
        }
        // A GRAvatar that is not already an AvatarJSON also lands here and becomes a plain
        // AvatarJSON, so its email is not carried; GravatarJSON.wrap keeps it.
        return new AvatarJSON(that);
    }
}
