/*
 * Carries a project between the REST layer and the Project interface, mirroring its plain fields,
 * alias and role lists, and its links to team, owner and organization. The copy constructor
 * converts aliases and both role lists in full, but turns resources, team, owner and organization
 * into bare DTOs that hold only an id, so those are references rather than full copies. The
 * dashboard is kept as raw JSON text and has two setters, one taking a parsed JSON tree on Jackson
 * input and one taking a plain string. Equality and hashing go by id alone.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data transfer object: Project entity.
 */

@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectJSON implements Project {

  @XmlElement(name = "id")
  private String id;

  @XmlElement(name = "aliases")
  private List<AliasJSON> aliases;

  @XmlElement(name = "key")
  private String key;

  @XmlElement(name = "name")
  private String name;

  /**
   * The Boolean flags in this class are boxed, so null means not set rather than false.
   */
  @XmlElement(name = "archived")
  private Boolean archived;

  @XmlElement(name = "description")
  private String description;

  @XmlElement(name = "creationTime")
  private Calendar creationTime;

  @XmlElement(name = "iconUrl")
  private String iconUrl;

  @XmlElement(name = "icon")
  private String icon;

  @XmlElement(name = "defaultIcon")
  private Boolean defaultIcon;

  @XmlElement(name = "resources")
  private List<ResourceJSON> resources;

  @XmlElement(name = "projectRoles")
  private List<ProjectRoleJSON> projectRoles;

  @XmlElement(name = "transitiveProjectRoles")
  private List<ProjectRoleJSON> transitiveProjectRoles;

  @XmlElement(name = "myFavorite")
  private Boolean myFavorite;

  @XmlElement(name = "team")
  private ProjectTeamJSON team;

  @XmlElement(name = "owner")
  private UserJSON owner;

  @XmlElement(name = "global")
  private Boolean global;

  /**
   * Jackson writes this string verbatim into the output instead of as a quoted string, and leaves
   * the property out entirely when it is null, so the output is only valid JSON if the stored text
   * is.
   */
  @XmlElement(name = "dashboard")
  @JsonRawValue
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private String dashboard;

  @XmlElement(name = "organization")
  private OrganizationJSON organization;

  public ProjectJSON() {
  }

  /**
   * Plain values are copied unconditionally, so nulls in the source carry over, while collections
   * and linked objects are built only when the source value is non-null.
   */
  public ProjectJSON(@NotNull final Project that) {

    setId(that.getId());

    if (that.getAliases() != null) {
      @NotNull final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }

    setKey(that.getKey());

    setName(that.getName());

    setArchived(that.isArchived());

    setDescription(that.getDescription());

    setCreationTime(that.getCreationTime());

    setIconUrl(that.getIconUrl());

    setIcon(that.getIcon());

    setDefaultIcon(that.isDefaultIcon());

    // Each resource becomes a new ResourceJSON carrying just its id, and the rest of the resource
    // is dropped.
    if (that.getResources() != null) {
      @NotNull final List<ResourceJSON> references = new ArrayList<ResourceJSON>();
      for (Resource it : that.getResources()) {
        @NotNull final ResourceJSON ref = new ResourceJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setResources(references);
    }

    // Roles are converted in full, and ProjectRoleJSON in turn keeps its project as an id-only
    // ProjectJSON, so this copy does not recurse back into the project.
    if (that.getProjectRoles() != null) {
      @NotNull final List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
      for (ProjectRole it : that.getProjectRoles()) {
        aggregated.add(new ProjectRoleJSON(it));
      }
      setProjectRoles(aggregated);
    }

    if (that.getTransitiveProjectRoles() != null) {
      @NotNull final List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
      for (ProjectRole it : that.getTransitiveProjectRoles()) {
        aggregated.add(new ProjectRoleJSON(it));
      }
      setTransitiveProjectRoles(aggregated);
    }

    setMyFavorite(that.isMyFavorite());

    // Team, owner and organization are likewise reduced to new DTOs that carry only the id.
    if (that.getTeam() != null) {
      @NotNull final ProjectTeamJSON ref = new ProjectTeamJSON();
      ref.setId(that.getTeam().getId());
      setTeam(ref);
    }

    if (that.getOwner() != null) {
      @NotNull final UserJSON ref = new UserJSON();
      ref.setId(that.getOwner().getId());
      setOwner(ref);
    }

    if (that.getOrganization() != null) {
      @NotNull final OrganizationJSON ref = new OrganizationJSON();
      ref.setId(that.getOrganization().getId());
      setOrganization(ref);
    }

    setGlobal(that.isGlobal());

    // The argument is a String, so this resolves to the String overload; a null dashboard
    // therefore stays null and is omitted from the output.
    setDashboard(that.getDashboard());
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  @Nullable
  public Iterable<AliasJSON> getAliases() {
    return aliases;
  }

  @Override
  @Nullable
  public String getKey() {
    return key;
  }

  @Override
  @Nullable
  public String getName() {
    return name;
  }

  @Override
  @Nullable
  public Boolean isArchived() {
    return archived;
  }

  @Override
  @Nullable
  public String getDescription() {
    return description;
  }

  @Override
  @Nullable
  public Calendar getCreationTime() {
    return creationTime;
  }

  @Override
  @Nullable
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public String getIcon() {
    return icon;
  }

  @Override
  @Nullable
  public Boolean isDefaultIcon() {
    return defaultIcon;
  }

  @Override
  @Nullable
  public Iterable<ResourceJSON> getResources() {
    return resources;
  }

  @Override
  @Nullable
  public Iterable<ProjectRoleJSON> getProjectRoles() {
    return projectRoles;
  }

  @Override
  @Nullable
  public Iterable<ProjectRoleJSON> getTransitiveProjectRoles() {
    return transitiveProjectRoles;
  }

  @Override
  @Nullable
  public Boolean isMyFavorite() {
    return myFavorite;
  }

  @Override
  @Nullable
  public ProjectTeamJSON getTeam() {
    return team;
  }

  @Override
  @Nullable
  public UserJSON getOwner() {
    return owner;
  }

  @Override
  @Nullable
  public Boolean isGlobal() {
    return global;
  }

  @Override
  public String getDashboard() {
    return this.dashboard;
  }

  @Override
  @Nullable
  public OrganizationJSON getOrganization() {
    return organization;
  }

  @XmlTransient
  public void setId(@Nullable final String id) {
    this.id = id;
  }

  @XmlTransient
  public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  @XmlTransient
  public void setKey(@Nullable final String key) {
    this.key = key;
  }

  @XmlTransient
  public void setName(@Nullable final String name) {
    this.name = name;
  }

  @XmlTransient
  public void setArchived(@Nullable final Boolean archived) {
    this.archived = archived;
  }

  @XmlTransient
  public void setDescription(@Nullable final String description) {
    this.description = description;
  }

  @XmlTransient
  public void setCreationTime(@Nullable final Calendar creationTime) {
    this.creationTime = creationTime;
  }

  @XmlTransient
  public void setIconUrl(@Nullable final String iconUrl) {
    this.iconUrl = iconUrl;
  }

  @XmlTransient
  public void setIcon(final String icon) {
    this.icon = icon;
  }

  @XmlTransient
  public void setDefaultIcon(@Nullable final Boolean defaultIcon) {
    this.defaultIcon = defaultIcon;
  }

  @XmlTransient
  public void setResources(@Nullable final Iterable<ResourceJSON> resources) {
    this.resources = JsonUtils.iterableToList(resources);
  }

  @XmlTransient
  public void setProjectRoles(@Nullable final Iterable<ProjectRoleJSON> projectRoles) {
    this.projectRoles = JsonUtils.iterableToList(projectRoles);
  }

  @XmlTransient
  public void setTransitiveProjectRoles(@Nullable final Iterable<ProjectRoleJSON> transitiveProjectRoles) {
    this.transitiveProjectRoles = JsonUtils.iterableToList(transitiveProjectRoles);
  }

  @XmlTransient
  public void setMyFavorite(@Nullable final Boolean myFavorite) {
    this.myFavorite = myFavorite;
  }

  @XmlTransient
  public void setTeam(@Nullable final ProjectTeamJSON team) {
    this.team = team;
  }

  @XmlTransient
  public void setOwner(@Nullable final UserJSON owner) {
    this.owner = owner;
  }

  @XmlTransient
  public void setGlobal(@Nullable final Boolean global) {
    this.global = global;
  }

  /**
   * Used by Jackson when reading: the parsed tree is stored as its JSON text, so an object node
   * for {"x":1} is kept as the string {"x":1}, and a Java null argument stores the empty object {}
   * instead.
   */
  @JsonProperty
  public void setDashboard(@Nullable final JsonNode dashboardJson) {
    if (dashboardJson != null) {
      this.dashboard = dashboardJson.toString();
    } else {
      this.dashboard = "{}";
    }
  }


  /**
   * Plain-string overload used by the copy constructor; unlike the JsonNode form, it keeps null as
   * null.
   */
  @XmlTransient
  public void setDashboard(final String dashboard) {
    this.dashboard = dashboard;
  }

  @XmlTransient
  public void setOrganization(@Nullable final OrganizationJSON organization) {
    this.organization = organization;
  }

  /**
   * Projects are equal when this one has a non-null id equal to the other's id, and the other may
   * be any Project implementation. With a null id, only the same instance is equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o)
      return true;
    if (!(o instanceof Project))
      return false;
    final Project that = (Project) o;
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
  public static ProjectJSON wrap(@NotNull final Project that) {
    if (that instanceof ProjectJSON)
      return (ProjectJSON) that;
    return new ProjectJSON(that);
  }
}
