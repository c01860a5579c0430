/*
 * Serializable copy of a group mapping that JAXB binds through its two annotated fields. The copy
 * constructor keeps the external group name but replaces the group with a new UserGroupJSON that
 * holds only the group's id. wrap returns existing instances of this class unchanged and copies
 * any other implementation. Equality and hashing use only the external group name.
 */
package jetbrains.jetpass.auth.module.rest.client.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.rest.client.api.AuthModuleGroupMapping;
import jetbrains.jetpass.rest.dto.UserGroupJSON;

import org.jetbrains.annotations.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class AuthModuleGroupMappingJSON implements AuthModuleGroupMapping {

    @XmlElement(name = "externalGroupName")
    private String externalGroupName;

    @XmlElement(name = "group")
    private UserGroupJSON group;

    public AuthModuleGroupMappingJSON() {

    }

    /**
     * that must not be null; if its group is null, the group field stays null.
     */
    public AuthModuleGroupMappingJSON(AuthModuleGroupMapping that) {
        setExternalGroupName(that.getExternalGroupName());

        if (that.getGroup() != null) {
            UserGroupJSON thatJson = new UserGroupJSON();
            thatJson.setId(that.getGroup().getId());
            setGroup(thatJson);
        }
    }

    @Override
    public String getExternalGroupName() {
        return externalGroupName;
    }

    @XmlTransient
    public void setExternalGroupName(String externalGroupName) {
        this.externalGroupName = externalGroupName;
    }

    @Override
    public UserGroupJSON getGroup() {
        return group;
    }

    /**
     * Transient so that JAXB binds only the field.
     */
    @XmlTransient
    public void setGroup(UserGroupJSON group) {
        this.group = group;
    }

    /**
     * Two mappings with the same external group name are equal whatever their groups, and two null
     * names are equal as well.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthModuleGroupMappingJSON)) return false;

        AuthModuleGroupMappingJSON that = (AuthModuleGroupMappingJSON) o;

        return externalGroupName != null ? externalGroupName.equals(that.externalGroupName) : that.externalGroupName == null;
    }

    /**
     * Consistent with equals: uses the name's hash, or 0 when the name is null.
     */
    @Override
    public int hashCode() {
        return externalGroupName != null ? externalGroupName.hashCode() : 0;
    }

    /**
     * Null in gives null out; an existing DTO is returned as is; anything else is copied with its
     * group reduced to its id.
     */
    public static AuthModuleGroupMappingJSON wrap(@Nullable AuthModuleGroupMapping that) {
        if (that == null) {
            return null;
        }

        if (that instanceof AuthModuleGroupMappingJSON) {
            return (AuthModuleGroupMappingJSON) that;
        }

        return new AuthModuleGroupMappingJSON(that);
    }
}
