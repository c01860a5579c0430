/*
 * Access-grant option that proposes creating a group, given by a name, a project and a role. It
 * extends the generic option DTO so it can sit in option lists and be told apart when
 * deserialized. JAXB field access defines the wire form, and the setters are @XmlTransient.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "addNewGroupOption")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = AddNewGroupOptionJSON.class)
public class AddNewGroupOptionJSON extends AccessGrantOptionJSON {
  @XmlElement(name = "groupName")
  private String groupName;

  /**
   * Project and role are held as full nested DTOs, and the setters store the given instances
   * unchanged.
   */
  @XmlElement(name = "project")
  private ProjectJSON project;

  @XmlElement(name = "role")
  private RoleJSON role;

  @Nullable
  public String getGroupName() {
    return groupName;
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
  public void setGroupName(@Nullable String groupName) {
    this.groupName = groupName;
  }

  @XmlTransient
  public void setProject(@Nullable ProjectJSON project) {
    this.project = project;
  }

  @XmlTransient
  public void setRole(@Nullable RoleJSON role) {
    this.role = role;
  }
}
