/*
 * Marks a role source that comes from a group under its own XML root element,
 * groupProjectRoleSource, and adds no fields of its own. Its copy constructor hands the source to
 * GroupRoleSourceJSON, so the result holds the same id-only group reference. wrap reuses an
 * existing instance instead of copying it.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.security.access.GroupRoleSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "groupProjectRoleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("groupRoleSource")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = GroupProjectRoleSourceJSON.class)
public class GroupProjectRoleSourceJSON extends GroupRoleSourceJSON implements GroupRoleSource {
    public GroupProjectRoleSourceJSON() {
    }

    public GroupProjectRoleSourceJSON(@NotNull final GroupRoleSource that) {
        super(that);
    }

    @NotNull
    public static GroupProjectRoleSourceJSON wrap(@NotNull final GroupRoleSource that) {
        if (that instanceof GroupProjectRoleSourceJSON) {
            return (GroupProjectRoleSourceJSON) that;
        }
        return new GroupProjectRoleSourceJSON(that);
    }
}
