/*
 * Pairs a permission with the projects it is cached for and a global flag, as a plain bean with
 * nullable fields. It has no copy constructor or wrap, so instances are filled through the setters
 * or by a binder writing the fields directly. The getters return the stored references as they
 * are.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import java.util.List;
import jetbrains.jetpass.api.security.CachedPermission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An entry of the permission cache of an authority holder, as the permissions/cache resource
 * returns it; its fields are the ones the request selects.
 */
@XmlRootElement(name = "cachedPermission")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl=CachedPermissionJSON.class)
public class CachedPermissionJSON implements CachedPermission {
  @XmlElement(name = "permission")
  private PermissionJSON permission;

  @XmlElement(name = "projects")
  private List<ProjectJSON> projects;

  /**
   * Boxed, so an unset value stays null and is kept apart from false.
   */
  @XmlElement(name = "global")
  private Boolean global;

  @SuppressWarnings("UnusedDeclaration")
  public CachedPermissionJSON() {
  }

  public PermissionJSON getPermission() {
    return permission;
  }

  public void setPermission(PermissionJSON permission) {
    this.permission = permission;
  }

  public List<ProjectJSON> getProjects() {
    return projects;
  }

  public void setProjects(List<ProjectJSON> projects) {
    this.projects = projects;
  }

  public Boolean isGlobal() {
    return global;
  }

  public void setGlobal(Boolean global) {
    this.global = global;
  }
}
