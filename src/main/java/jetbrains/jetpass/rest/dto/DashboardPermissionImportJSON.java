/*
 * Plain holder for four nullable strings: id, principal, type and permission. JAXB binds them
 * through the fields, and the setters are excluded from binding. There is no copy constructor,
 * wrap, equals or hashCode, so instances compare by object identity, and nothing here validates
 * the values or relates them to each other.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "dashboardPermissionImport")
@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings("UnusedDeclaration")
public class DashboardPermissionImportJSON {

    @XmlElement(name = "id") private String id;
    @XmlElement(name = "principal") private String principal;
    @XmlElement(name = "type") private String type;
    @XmlElement(name = "permission") private String permission;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getPrincipal() {
        return principal;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getPermission() {
        return permission;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setPrincipal(@Nullable final String principal) {
        this.principal = principal;
    }

    @XmlTransient
    public void setType(@Nullable final String type) {
        this.type = type;
    }

    @XmlTransient
    public void setPermission(@Nullable final String permission) {
        this.permission = permission;
    }

}
