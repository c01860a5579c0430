/*
 * Represents a user seen as an organization member: it extends UserJSON with an own-user flag and
 * a list of organization groups, and implements OrganizationMember. The copying constructor fills
 * the inherited user fields first and the two added fields last. wrap hands back an existing
 * instance unchanged and copies anything else. Jackson reads and writes the subtype through a
 * "type" property, and equality depends only on the id.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.OrganizationMember;
import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.ProjectTeamMember;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.authority.VCSUserName;
import jetbrains.jetpass.api.authority.auth.ApprovedScope;
import jetbrains.jetpass.api.authority.auth.PermanentToken;
import jetbrains.jetpass.api.authority.auth.RefreshToken;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value "organizationMember" in the "type" property selects this class. defaultImpl makes
 * Jackson deserialize JSON that lacks a "type" property into this class as well.
 */
@XmlRootElement(name = "organizationMember")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = OrganizationMemberJSON.class)
@JsonTypeName("organizationMember")
public class OrganizationMemberJSON extends UserJSON implements OrganizationMember {
  /**
   * Boxed so that it can stay null when the source gives no value. isOrganizationOwnUser returns
   * it unchanged.
   */
  @XmlElement(name = "organizationOwnUser")
  private Boolean organizationOwnUser;
  @XmlElement(name = "organizationGroups")
  private List<UserGroupJSON> organizationGroups;

  /**
   * Lets JAXB or Jackson create an empty instance before filling its fields.
   */
  public OrganizationMemberJSON() {
  }

  /**
   * Fills the fields through setters inherited from UserJSON plus the two declared here. A
   * collection the source returns as null leaves the target field null, while an empty one gives
   * an empty list.
   */
  public OrganizationMemberJSON(@NotNull final OrganizationMember that) {
    setId(that.getId());
    // Aliases, project roles, transitive project roles, details, VCS user names, refresh tokens,
    // permanent tokens and approved scopes are copied in full, with a new JSON object built for
    // each element.
    if (that.getAliases() != null) {
      List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setName(that.getName());
    if (that.getProjectRoles() != null) {
      List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
      for (ProjectRole it : that.getProjectRoles()) {
        aggregated.add(new ProjectRoleJSON(it));
      }
      setProjectRoles(aggregated);
    }
    if (that.getTransitiveProjectRoles() != null) {
      List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
      for (ProjectRole it : that.getTransitiveProjectRoles()) {
        aggregated.add(new ProjectRoleJSON(it));
      }
      setTransitiveProjectRoles(aggregated);
    }
    setLogin(that.getLogin());
    setBanned(that.isBanned());
    setBanReason(that.getBanReason());
    setGuest(that.isGuest());
    // Avatar and profile are wrapped only when the source has them; otherwise they are left unset.
    if (that.getAvatar() != null) {
      setAvatar(new AvatarJSON(that.getAvatar()));
    }
    if (that.getProfile() != null) {
      setProfile(new ProfileJSON(that.getProfile()));
    }
    // Groups, teams, their transitive forms, licenses and favorite projects are copied as fresh
    // objects carrying only the source id. The linked objects' other data is not embedded.
    if (that.getGroups() != null) {
      List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
      for (UserGroup it : that.getGroups()) {
        UserGroupJSON ref = new UserGroupJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setGroups(references);
    }
    if (that.getTransitiveGroups() != null) {
      List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
      for (UserGroup it : that.getTransitiveGroups()) {
        UserGroupJSON ref = new UserGroupJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setTransitiveGroups(references);
    }
    if (that.getTeams() != null) {
      List<ProjectTeamJSON> references = new ArrayList<ProjectTeamJSON>();
      for (ProjectTeam it : that.getTeams()) {
        ProjectTeamJSON ref = new ProjectTeamJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setTeams(references);
    }
    if (that.getTransitiveTeams() != null) {
      List<ProjectTeamJSON> references = new ArrayList<ProjectTeamJSON>();
      for (ProjectTeam it : that.getTransitiveTeams()) {
        ProjectTeamJSON ref = new ProjectTeamJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setTransitiveTeams(references);
    }
    if (that.getDetails() != null) {
      List<DetailsJSON> aggregated = new ArrayList<DetailsJSON>();
      for (UserDetails it : that.getDetails()) {
        aggregated.add(new DetailsJSON(it));
      }
      setDetails(aggregated);
    }
    if (that.getVCSUserNames() != null) {
      List<VcsUserNameJSON> aggregated = new ArrayList<VcsUserNameJSON>();
      for (VCSUserName it : that.getVCSUserNames()) {
        aggregated.add(new VcsUserNameJSON(it));
      }
      setVCSUserNames(aggregated);
    }
    if (that.getLicenses() != null) {
      List<LicenseJSON> references = new ArrayList<LicenseJSON>();
      for (LicenseSettings it : that.getLicenses()) {
        LicenseJSON ref = new LicenseJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setLicenses(references);
    }
    // Creation and last-access times are passed through as the source returns them, without
    // conversion.
    setCreationTime(that.getCreationTime());
    setLastAccessTime(that.getLastAccessTime());
    if (that.getRefreshTokens() != null) {
      List<RefreshTokenJSON> aggregated = new ArrayList<RefreshTokenJSON>();
      for (RefreshToken it : that.getRefreshTokens()) {
        aggregated.add(new RefreshTokenJSON(it));
      }
      setRefreshTokens(aggregated);
    }
    if (that.getPermanentTokens() != null) {
      List<PermanentTokenJSON> aggregated = new ArrayList<PermanentTokenJSON>();
      for (PermanentToken it : that.getPermanentTokens()) {
        aggregated.add(new PermanentTokenJSON(it));
      }
      setPermanentTokens(aggregated);
    }
    if (that.getApprovedScopes() != null) {
      List<ApprovedScopeJSON> aggregated = new ArrayList<ApprovedScopeJSON>();
      for (ApprovedScope it : that.getApprovedScopes()) {
        aggregated.add(new ApprovedScopeJSON(it));
      }
      setApprovedScopes(aggregated);
    }
    if (that.getFavoriteProjects() != null) {
      List<ProjectJSON> references = new ArrayList<ProjectJSON>();
      for (Project it : that.getFavoriteProjects()) {
        ProjectJSON ref = new ProjectJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setFavoriteProjects(references);
    }
    // The organization-specific flag is copied as a boxed Boolean, so a null stays null.
    // Organization groups are then reduced to id-only stubs like the other groups.
    setOrganizationOwnUser(that.isOrganizationOwnUser());
    if (that.getOrganizationGroups() != null) {
      List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
      for (UserGroup it : that.getOrganizationGroups()) {
        UserGroupJSON ref = new UserGroupJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setOrganizationGroups(references);
    }
  }

  @Override
  @Nullable
  public Boolean isOrganizationOwnUser() {
    return organizationOwnUser;
  }

  @Override
  @Nullable
  public Iterable<UserGroupJSON> getOrganizationGroups() {
    return organizationGroups;
  }

  @XmlTransient
  public void setOrganizationOwnUser(@Nullable final Boolean organizationOwnUser) {
    this.organizationOwnUser = organizationOwnUser;
  }

  @XmlTransient
  public void setOrganizationGroups(@Nullable final Iterable<UserGroupJSON> organizationGroups) {
    this.organizationGroups = JsonUtils.iterableToList(organizationGroups);
  }

  /*
    Object
  */

  @Override
  public boolean equals(Object o) {
    // Accepts any ProjectTeamMember whose id equals this object's non-null id. Because the
    // instanceof test is for ProjectTeamMember, an OrganizationMember that is not a
    // ProjectTeamMember never compares equal.
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProjectTeamMember)) {
      return false;
    }

    ProjectTeamMember that = (ProjectTeamMember) o;

    if (getId() != null && getId().equals(that.getId())) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // A null id falls back to the identity hash, matching equals, where a null id equals only the
    // same reference. Otherwise the result equals the id's own hash.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull
  public static OrganizationMemberJSON wrap(@NotNull final OrganizationMember that) {
    // Returns the same instance when it is already an OrganizationMemberJSON, so nothing is
    // copied. Any other implementation goes through the copying constructor.
    if (that instanceof OrganizationMemberJSON) {
      return (OrganizationMemberJSON)that;
    }
    return new OrganizationMemberJSON(that);
  }
}
