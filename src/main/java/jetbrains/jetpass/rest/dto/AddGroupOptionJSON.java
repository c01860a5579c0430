/*
 * An access grant option, written with type "addGroupOption", that carries one user group under
 * "group".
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
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The subclass repeats the type annotations so that its own name and defaultImpl apply when it is
 * the target type.
 */
@XmlRootElement(name = "addGroupOption")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("addGroupOption")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = AddGroupOptionJSON.class)
public class AddGroupOptionJSON extends AccessGrantOptionJSON {
    /**
     * With field access, this annotated field, rather than the getter, gives the JSON name
     * "group".
     */
    @XmlElement(name = "group")
    private UserGroupJSON group;

    public AddGroupOptionJSON() {
    }

    @Nullable
    public UserGroupJSON getGroup() {
        // May be null when the body has no group.
        return group;
    }

    @XmlTransient
    public void setGroup(@Nullable final UserGroupJSON group) {
        this.group = group;
    }
}
