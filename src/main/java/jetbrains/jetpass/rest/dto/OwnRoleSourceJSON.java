/*
 * Represents a role source of the own kind as a data object with no fields of its own, serialized
 * under the name ownRoleSource. The copy constructor does not read its argument, so wrapping a
 * source that is not already this type yields an instance set up only by the implicit
 * RoleSourceJSON no-arg constructor.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.security.access.OwnRoleSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "ownRoleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("ownRoleSource")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = OwnRoleSourceJSON.class)
public class OwnRoleSourceJSON extends RoleSourceJSON implements OwnRoleSource {
    public OwnRoleSourceJSON() {
    }

    public OwnRoleSourceJSON(@NotNull final OwnRoleSource that) {
    }

    @NotNull
    public static OwnRoleSourceJSON wrap(@NotNull final OwnRoleSource that) {
        if (that instanceof OwnRoleSourceJSON) {
            return (OwnRoleSourceJSON) that;
        }
        // Any source that is not already an OwnRoleSourceJSON becomes a fresh instance with
        // nothing copied from it.
        return new OwnRoleSourceJSON(that);
    }
}
