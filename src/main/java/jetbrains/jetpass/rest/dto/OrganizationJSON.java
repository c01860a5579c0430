/*
 * Carries an organization as a JAXB-mapped data object that also implements Organization, so it
 * can be passed wherever that interface is expected. Fields bind directly through @XmlElement, and
 * every setter is marked transient to keep setters out of the mapping. The copying constructor
 * turns any Organization into this form: it builds a new AliasJSON per alias, wraps projects with
 * ProjectJSON.wrap, and cuts users, groups and roles down to id-only stubs. wrap reuses an
 * existing instance instead of copying it. Equality and hashing rest on the id alone.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "organization")
@XmlAccessorType(XmlAccessType.FIELD)
public class OrganizationJSON implements Organization {
  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "aliases")
  private List<AliasJSON> aliases;
  @XmlElement(name = "key")
  private String key;
  @XmlElement(name = "name")
  private String name;
  @XmlElement(name = "description")
  private String description;
  @XmlElement(name = "emailDomain")
  private String emailDomain;
  @XmlElement(name = "creationTime")
  private Calendar creationTime;
  @XmlElement(name = "projects")
  private List<ProjectJSON> projects;
  @XmlElement(name = "ownUsers")
  private List<UserJSON> ownUsers;
  @XmlElement(name = "users")
  private List<UserJSON> users;
  @XmlElement(name = "allUsers")
  private Boolean allUsers;
  @XmlElement(name = "groups")
  private List<UserGroupJSON> groups;
  @XmlElement(name = "teams")
  private List<ProjectTeamJSON> teams;
  @XmlElement(name = "projectsCount")
  private Integer projectsCount;
  @XmlElement(name = "iconUrl")
  private String iconUrl;
  @XmlElement(name = "icon")
  private String icon;
  @XmlElement(name = "defaultIcon")
  private Boolean defaultIcon;
  @XmlElement(name = "organizationRoles")
  private List<OrganizationRoleJSON> organizationRoles;

  /**
   * Needed so that JAXB or Jackson can create an empty instance and fill its fields.
   * OrganizationRoleJSON also uses it to build id-only organization stubs.
   */
  public OrganizationJSON() {
  }

  /**
   * Copies each scalar field, and each collection the source does not return as null. A null
   * source collection leaves the field null, while an empty one gives an empty list. iconUrl,
   * icon, defaultIcon and teams are never read here and stay null on the new object.
   */
  public OrganizationJSON(@NotNull final Organization that) {
    setId(that.getId());
    // Each alias becomes its own AliasJSON built from the source alias, so the alias list is
    // rebuilt rather than shared with the source.
    if (that.getAliases() != null) {
      List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setKey(that.getKey());
    setName(that.getName());
    setDescription(that.getDescription());
    setEmailDomain(that.getEmailDomain());
    setCreationTime(that.getCreationTime());

    // The name comparison is natural String order, which is case-sensitive. For example, names
    // "beta", null and "Alpha" end up as null, "Alpha", "beta", because uppercase letters sort
    // before lowercase ones.
    if (that.getProjects() != null) {
      final ArrayList<ProjectJSON> projectJSONs = new ArrayList<ProjectJSON>();
      for (Project p : that.getProjects()) {
        projectJSONs.add(ProjectJSON.wrap(p));
      }
      // Projects are sorted by name to give a stable order, those with no name first.
      projectJSONs.sort(Comparator.comparing(ProjectJSON::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
      setProjects(projectJSONs);
    }

    // Own users, users, groups and organization roles are each reduced to a fresh object carrying
    // only the source id. No other user, group or role data is embedded in the result.
    if (that.getOwnUsers() != null) {
      ArrayList<UserJSON> users = new ArrayList<UserJSON>();
      for (User u : that.getOwnUsers()) {
        final UserJSON user = new UserJSON();
        user.setId(u.getId());
        users.add(user);
      }
      setOwnUsers(users);
    }
    if (that.getUsers() != null) {
      ArrayList<UserJSON> users = new ArrayList<UserJSON>();
      for (User u : that.getUsers()) {
        UserJSON user = new UserJSON();
        user.setId(u.getId());
        users.add(user);
      }
      setUsers(users);
    }
    // Copied as the boxed Boolean, so a null from the source stays null rather than becoming
    // false.
    setAllUsers(that.isAllUsers());
    if (that.getGroups() != null) {
      ArrayList<UserGroupJSON> groups = new ArrayList<UserGroupJSON>();
      for (UserGroup g : that.getGroups()) {
        UserGroupJSON group = new UserGroupJSON();
        group.setId(g.getId());
        groups.add(group);
      }
      setGroups(groups);
    }

    // These role stubs have only an id. OrganizationRoleJSON's own constructor in turn makes only
    // an id-only organization, so converting one into the other never recurses.
    if (that.getOrganizationRoles() != null) {
      ArrayList<OrganizationRoleJSON> organizationRoles = new ArrayList<OrganizationRoleJSON>();
      for (OrganizationRole role : that.getOrganizationRoles()) {
        final OrganizationRoleJSON organizationRole = new OrganizationRoleJSON();
        organizationRole.setId(role.getId());
        organizationRoles.add(organizationRole);
      }
      setOrganizationRoles(organizationRoles);
    }

    // Taken from the source as given, not counted from the projects list built above, so the two
    // are not tied together.
    setProjectsCount(that.getProjectsCount());
  }

  @Override
  @Nullable
  public String getId() {
    return id;
  }

  @Override
  public Iterable<? extends Alias> getAliases() {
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
  public String getDescription() {
    return description;
  }

  @Override
  @Nullable
  public String getEmailDomain() {
    return emailDomain;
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
  public Iterable<? extends User> getOwnUsers() {
    return ownUsers;
  }

  @Override
  @Nullable
  public Iterable<? extends User> getUsers() {
    return users;
  }

  @Override
  @Nullable
  public Iterable<? extends UserGroup> getGroups() {
    return groups;
  }

  @Override
  @Nullable
  public Iterable<? extends ProjectTeam> getTeams() {
    return teams;
  }

  @Override
  @Nullable
  public Boolean isDefaultIcon() {
    return defaultIcon;
  }

  /**
   * Narrows the interface's return type to the concrete JSON class, so callers of this class get
   * OrganizationRoleJSON elements without casting.
   */
  @Override
  @Nullable
  public Iterable<OrganizationRoleJSON> getOrganizationRoles() {
    return organizationRoles;
  }

  @Override
  @Nullable
  public Iterable<ProjectJSON> getProjects() {
    return projects;
  }

  @XmlTransient
  public void setCreationTime(@Nullable Calendar creationTime) {
    this.creationTime = creationTime;
  }

  /*
    Organization
  */

  @XmlTransient
  public void setId(@Nullable String id) {
    this.id = id;
  }

  @XmlTransient
  public void setKey(@Nullable String key) {
    this.key = key;
  }

  @XmlTransient
  public void setName(@Nullable String name) {
    this.name = name;
  }

  @XmlTransient
  public void setDescription(@Nullable String description) {
    this.description = description;
  }

  @XmlTransient
  public void setEmailDomain(@Nullable String domain) {
    this.emailDomain = domain;
  }

  @XmlTransient
  public void setProjects(@Nullable Iterable<ProjectJSON> projects) {
    // The fields are declared as List, so each collection setter passes its Iterable through
    // JsonUtils.iterableToList before storing it.
    this.projects = JsonUtils.iterableToList(projects);
  }

  @XmlTransient
  public void setOwnUsers(@Nullable Iterable<UserJSON> ownUsers) {
    this.ownUsers = JsonUtils.iterableToList(ownUsers);
  }

  @XmlTransient
  public void setUsers(@Nullable Iterable<UserJSON> users) {
    this.users = JsonUtils.iterableToList(users);
  }

  @XmlTransient
  public void setGroups(@Nullable Iterable<UserGroupJSON> groups) {
    this.groups = JsonUtils.iterableToList(groups);
  }

  @XmlTransient
  public void setTeams(@Nullable Iterable<ProjectTeamJSON> teams) {
    this.teams = JsonUtils.iterableToList(teams);
  }

  @Override
  @Nullable
  public Integer getProjectsCount() {
    return projectsCount;
  }

  @XmlTransient
  public void setProjectsCount(@Nullable final Integer projectsCount) {
    this.projectsCount = projectsCount;
  }

  @XmlTransient
  public void setIconUrl(@Nullable String iconUrl) {
    this.iconUrl = iconUrl;
  }

  @XmlTransient
  public void setIcon(String icon) {
    this.icon = icon;
  }

  @XmlTransient
  public void setDefaultIcon(@Nullable Boolean defaultIcon) {
    this.defaultIcon = defaultIcon;
  }

  @XmlTransient
  public void setOrganizationRoles(final Iterable<OrganizationRoleJSON> roles) {
    organizationRoles = JsonUtils.iterableToList(roles);
  }

  /*
   * Accessors
   */

  @XmlTransient
  public void setAliases(@Nullable Iterable<AliasJSON> aliases) {
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  @Override
  public Boolean isAllUsers() {
    return allUsers;
  }

  @XmlTransient
  public void setAllUsers(@Nullable Boolean allUsers) {
    this.allUsers = allUsers;
  }

  /*
    Object
  */

  @Override
  public boolean equals(Object o) {
    // Matches any Organization implementation, not just this class, when this id is non-null and
    // equal to the other's id. With a null id, only the same reference is equal, which agrees with
    // hashCode falling back to the identity hash.
    if (this == o) {
      return true;
    }
    if (!(o instanceof Organization)) {
      return false;
    }

    Organization that = (Organization) o;

    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // With a non-null id the result is 31 * 0 + id.hashCode(), which is exactly the id's hash.
    // Changing the id while the object sits in a hash-based collection therefore changes its hash.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static OrganizationJSON wrap(@NotNull final Organization that) {
    // Returns the argument itself when it is already an OrganizationJSON, so changes made to the
    // result also change the caller's object. Any other implementation is copied through the
    // constructor.
    if (that instanceof OrganizationJSON) {
      return (OrganizationJSON)that;
    }
    return new OrganizationJSON(that);
  }
}
