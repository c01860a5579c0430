/*
 * One dashboard to import: its id, name, owner and JSON definition, plus lists of permission
 * entries and per-user dashboard entries. The list fields are filled by the binding or by setters
 * that pass the given iterable through JsonUtils.iterableToList. The getters return those lists as
 * Iterables.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "dashboardImport")
@XmlAccessorType(XmlAccessType.FIELD)
public class DashboardImportJSON {
  @XmlElement(name = "id") private String id;
  @XmlElement(name = "name") private String name;
  @XmlElement(name = "owner") private String owner;
  /**
   * The dashboard definition is held as one string, so its content is not parsed or checked here.
   */
  @XmlElement(name = "json") private String json;
  @XmlElement(name = "permissions") private List<DashboardPermissionImportJSON> permissions;
  @XmlElement(name = "userDashboards") private List<UserDashboardImportJSON> userDashboards;

  @Nullable
  public String getId() {
    return id;
  }

  @Nullable
  public String getName() {
    return name;
  }

  @Nullable
  public String getOwner() {
    return owner;
  }

  @Nullable
  public String getJson() {
    return json;
  }

  /**
   * Returns the stored list itself, typed as an Iterable. It is null when nothing was set or
   * bound.
   */
  @Nullable
  public Iterable<DashboardPermissionImportJSON> getPermissions() {
    return permissions;
  }

  @Nullable
  public Iterable<UserDashboardImportJSON> getUserDashboards() {
    return userDashboards;
  }

  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setName(@Nullable String name) {
    this.name = name;
  }

  @XmlTransient
  public void setOwner(@Nullable String owner) {
    this.owner = owner;
  }

  @XmlTransient
  public void setJson(@Nullable String json) {
    this.json = json;
  }

  /**
   * Both list setters store whatever JsonUtils.iterableToList returns, so the field's type stays a
   * List that the binding can write.
   */
  @XmlTransient
  public void setPermissions(@Nullable final Iterable<DashboardPermissionImportJSON> permissions) {
    this.permissions = JsonUtils.iterableToList(permissions);
  }

  @XmlTransient
  public void setUserDashboards(@Nullable final Iterable<UserDashboardImportJSON> userDashboards) {
    this.userDashboards = JsonUtils.iterableToList(userDashboards);
  }
}
