/*
 * Describes a dashboard permission granted to a project team, extending the shared dashboard
 * permission DTO with a link to that team. The copy constructor fills the inherited id, aliases
 * and permission through inherited setters, then adds the team as an id-only reference. Jackson
 * writes and reads a type property and falls back to this class when it is missing, and equality
 * goes by id as in the other DTOs.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.dashboard.ProjectTeamDashboardPermission;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data transfer object: ProjectTeamDashboardPermission entity.
 */

@XmlRootElement(name = "projectTeamDashboardPermission")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ProjectTeamDashboardPermissionJSON.class)
public class ProjectTeamDashboardPermissionJSON extends DashboardPermissionJSON implements ProjectTeamDashboardPermission {
  @XmlElement(name = "projectTeam")
  private ProjectTeamJSON projectTeam;

  public ProjectTeamDashboardPermissionJSON() {
  }

  /**
   * The parent's no-argument constructor runs implicitly first, so source values reach the
   * inherited state only through the setters called here.
   */
  public ProjectTeamDashboardPermissionJSON(@NotNull final ProjectTeamDashboardPermission that) {

    setId(that.getId());

    if (that.getAliases() != null) {
      @NotNull final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }

    setPermission(that.getPermission());

    // The team becomes a new ProjectTeamJSON holding the id alone, and its other fields stay null.
    if (that.getProjectTeam() != null) {
      @NotNull final ProjectTeamJSON ref = new ProjectTeamJSON();
      ref.setId(that.getProjectTeam().getId());
      setProjectTeam(ref);
    }
  }

  @Override
  @Nullable
  public ProjectTeamJSON getProjectTeam() {
    return projectTeam;
  }

  @XmlTransient
  public void setProjectTeam(@Nullable final ProjectTeamJSON projectTeam) {
    this.projectTeam = projectTeam;
  }

  /**
   * Compares against the ProjectTeamDashboardPermission interface, so an instance equals any
   * implementation of it with the same non-null id, and an instance without an id equals only
   * itself.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ProjectTeamDashboardPermission))
      return false;
    final ProjectTeamDashboardPermission that = (ProjectTeamDashboardPermission) o;
    if (getId() != null && getId().equals(that.getId()))
      return true;
    return false;
  }

  @Override
  public int hashCode() {
    if (getId() == null)
      return System.identityHashCode(this);
    int result = 0;
    result = result * 31 + getId().hashCode();
    return result;
  }

  @NotNull
  public static ProjectTeamDashboardPermissionJSON wrap(@NotNull final ProjectTeamDashboardPermission that) {
    if (that instanceof ProjectTeamDashboardPermissionJSON)
      return (ProjectTeamDashboardPermissionJSON) that;
    return new ProjectTeamDashboardPermissionJSON(that);
  }
}
