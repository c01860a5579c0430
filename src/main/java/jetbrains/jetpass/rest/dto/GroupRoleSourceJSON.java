/*
 * Represents a role source that is a user group, extending RoleSourceJSON with a reference to that
 * group. The copy constructor records the group by id only, in a fresh UserGroupJSON whose other
 * fields stay unset, so the payload refers to the group without embedding it. Jackson tags it with
 * a "type" property of "groupRoleSource". wrap returns an existing instance unchanged.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.security.access.GroupRoleSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "groupRoleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("groupRoleSource")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = GroupRoleSourceJSON.class)
public class GroupRoleSourceJSON extends RoleSourceJSON implements GroupRoleSource {
    @XmlElement(name = "group")
    private UserGroupJSON group;

    public GroupRoleSourceJSON() {
    }

    public GroupRoleSourceJSON(@NotNull final GroupRoleSource that) {
        // When the source has no group, group stays null. The parent is built through its
        // no-argument constructor, and only the group id is taken from the source.
        if (that.getGroup() != null) {
            final UserGroupJSON ref = new UserGroupJSON();
            ref.setId(that.getGroup().getId());
            setGroup(ref);
        }
    }

    @Nullable
    public UserGroupJSON getGroup() {
        return group;
    }

    @XmlTransient
    public void setGroup(@Nullable final UserGroupJSON group) {
        this.group = group;
    }

    @NotNull
    public static GroupRoleSourceJSON wrap(@NotNull final GroupRoleSource that) {
        if (that instanceof GroupRoleSourceJSON) {
            return (GroupRoleSourceJSON) that;
        }
        return new GroupRoleSourceJSON(that);
    }
}
