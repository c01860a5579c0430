/*
 * Default-avatar variant of AvatarJSON. It adds no fields, only the "defaultavatar" type name,
 * which Jackson writes and reads in the "type" property to pick this subclass. It also provides a
 * conversion from any DefaultAvatar.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.api.authority.profile.DefaultAvatar;

import org.jetbrains.annotations.NotNull;

@XmlRootElement(name = "defaultavatar")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("defaultavatar")
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = DefaultavatarJSON.class
)
@SuppressWarnings({"MarkerInterface", "UnusedDeclaration"})
public class DefaultavatarJSON extends AvatarJSON implements DefaultAvatar {

    public DefaultavatarJSON() {
    }

    // Copies only the url and the picture url, using setters inherited from AvatarJSON.
    public DefaultavatarJSON(@NotNull final DefaultAvatar that) {
        this.setUrl(that.getUrl());
        this.setPictureUrl(that.getPictureUrl());
    }

    @NotNull
    public static DefaultavatarJSON wrap(@NotNull final DefaultAvatar that) {
        // Returns an existing instance unchanged; otherwise it builds a copy through the
        // constructor.
        if (that instanceof DefaultavatarJSON) {
            return (DefaultavatarJSON)that;
        } else {
            return new DefaultavatarJSON(that);
        }
    }

}
