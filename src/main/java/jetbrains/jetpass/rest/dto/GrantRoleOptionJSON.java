/*
 * Describes an access grant option that pairs a project with a role, as a subtype of
 * AccessGrantOptionJSON that adds those two references. Jackson writes a "type" property of
 * "grantRoleOption" so a reader can tell it from other grant options, and it reads a payload
 * without that property as this class. There is no copy constructor or wrap, so it is filled
 * through its setters or by a binder.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.Role;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "grantRoleOption")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("grantRoleOption")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = GrantRoleOptionJSON.class)
public class GrantRoleOptionJSON extends AccessGrantOptionJSON {
    @XmlElement(name = "project")
    private ProjectJSON project;

    @XmlElement(name = "role")
    private RoleJSON role;

    public GrantRoleOptionJSON() {
    }

    @Nullable
    public ProjectJSON getProject() {
        return project;
    }

    @Nullable
    public RoleJSON getRole() {
        return role;
    }

    @XmlTransient
    public void setProject(@Nullable final ProjectJSON project) {
        this.project = project;
    }

    @XmlTransient
    public void setRole(@Nullable final RoleJSON role) {
        this.role = role;
    }
}
