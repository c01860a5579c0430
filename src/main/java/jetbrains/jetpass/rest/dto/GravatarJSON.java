/*
 * Extends the avatar DTO with an email address and is tagged for Jackson with a "type" property of
 * "gravatar". The copy constructor lets AvatarJSON copy both URLs first and then adds the email.
 * wrap returns an existing GravatarJSON as it is.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.profile.GRAvatar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "gravatar")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("gravatar")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = GravatarJSON.class)
public class GravatarJSON extends AvatarJSON implements GRAvatar {
    @XmlElement(name = "email")
    private String email;

    public GravatarJSON() {
    }

    public GravatarJSON(@NotNull final GRAvatar that) {
        super(that);
        setEmail(that.getEmail());
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @XmlTransient
    public void setEmail(@Nullable final String email) {
        this.email = email;
    }

    @NotNull
    public static GravatarJSON wrap(@NotNull final GRAvatar that) {
        if (that instanceof GravatarJSON) {
            return (GravatarJSON) that;
        }
        return new GravatarJSON(that);
    }
}
