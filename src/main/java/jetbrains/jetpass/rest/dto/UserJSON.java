/*
 * Carries a user through the REST layer as a data object bound to JSON by Jackson and to XML by
 * JAXB, and turns any User implementation into that form. The copying constructor walks the source
 * User. It turns some collections into full nested copies made by each item type's own
 * constructor, and others into bare references that hold only an id. wrap hands back an object
 * that already is a UserJSON and otherwise calls that constructor. Equality and hashing rest only
 * on the id held by AuthorityHolderJSON, so two instances for the same user compare equal whatever
 * else they contain.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.authority.SshPublicKey;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.authority.VCSUserName;
import jetbrains.jetpass.api.authority.WebauthnDevice;
import jetbrains.jetpass.api.authority.auth.ApprovedScope;
import jetbrains.jetpass.api.authority.auth.PermanentToken;
import jetbrains.jetpass.api.authority.auth.RefreshToken;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.totp.ApplicationPassword;
import jetbrains.jetpass.api.security.Organization;
import jetbrains.jetpass.api.security.Project;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is an implementation accessed from our rest services.
 */@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl=UserJSON.class)
@JsonTypeName("user")
public class UserJSON extends AuthorityHolderJSON implements User {
  /**
   * JAXB reads and writes these fields directly under the element names given. Wrapper types such
   * as Boolean and Calendar stay null until set, so an unset value stays apart from false or from
   * a real timestamp.
   */
  @XmlElement(name = "login") private String login;
  @XmlElement(name = "banned") private Boolean banned;
  @XmlElement(name = "banReason") private String banReason;
  @XmlElement(name = "banBadge") private String banBadge;
  @XmlElement(name = "guest") private Boolean guest;
  @XmlElement(name = "avatar") private AvatarJSON avatar;
  @XmlElement(name = "profile") private ProfileJSON profile;
  /**
   * Collection fields are declared as List while their setters take any Iterable, which is passed
   * through JsonUtils.iterableToList before it is stored.
   */
  @XmlElement(name = "groups") private List<UserGroupJSON> groups;
  @XmlElement(name = "organizations") private List<OrganizationJSON> organizations;
  /**
   * Each transitive list is its own field beside the direct one; the constructor fills each from a
   * separate getter of the source User and never derives one list from the other.
   */
  @XmlElement(name = "transitiveOrganizations") private List<OrganizationJSON> transitiveOrganizations;
  @XmlElement(name = "transitiveGroups") private List<UserGroupJSON> transitiveGroups;
  @XmlElement(name = "teams") private List<ProjectTeamJSON> teams;
  @XmlElement(name = "transitiveTeams") private List<ProjectTeamJSON> transitiveTeams;
  @XmlElement(name = "details") private List<DetailsJSON> details;
  @XmlElement(name = "VCSUserNames") private List<VcsUserNameJSON> VCSUserNames;
  @XmlElement(name = "sshPublicKeys") private List<SshPublicKeyJSON> sshPublicKeys;
  @XmlElement(name = "licenses") private List<LicenseJSON> licenses;
  /**
   * The constructor stores whatever Calendar object the source getter returns, and the setters
   * assign the argument as is, so no copy of a timestamp is made in this class.
   */
  @XmlElement(name = "creationTime") private Calendar creationTime;
  @XmlElement(name = "lastAccessTime") private Calendar lastAccessTime;
  @XmlElement(name = "refreshTokens") private List<RefreshTokenJSON> refreshTokens;
  @XmlElement(name = "permanentTokens") private List<PermanentTokenJSON> permanentTokens;
  @XmlElement(name = "approvedScopes") private List<ApprovedScopeJSON> approvedScopes;
  @XmlElement(name = "applicationPasswords") private List<ApplicationPasswordJSON> applicationPasswords;
  @XmlElement(name = "favoriteProjects") private List<ProjectJSON> favoriteProjects;
  @XmlElement(name = "endUserAgreementConsent") private EndUserAgreementConsentJSON endUserAgreementConsent;
  @XmlElement(name = "eraseTimestamp") private Calendar eraseTimestamp;
  @XmlElement(name = "twoFactorAuthentication") private TwoFactorAuthenticationJSON twoFactorAuthentication;
  @XmlElement(name = "requiredTwoFactorAuthentication") private Boolean requiredTwoFactorAuthentication;
  @XmlElement(name = "pendingTwoFactorAuthentication") private TwoFactorAuthenticationSecretJSON pendingTwoFactorAuthentication;
  /**
   * This field is set only through setWebauthnDevice; its getter hands it out typed as the
   * WebauthnDevice interface.
   */
  @XmlElement(name = "webauthnDevice") private WebauthnDeviceJSON webauthnDevice;

  /**
   * Leaves every field null; the binding frameworks create instances through it before filling
   * fields from a payload.
   */
  @SuppressWarnings("UnusedDeclaration")
  public UserJSON() {
  }

  /**
   * Builds a snapshot of the given user: scalar values are copied by reference, nested single
   * objects are converted when present, and each collection is either deep-converted item by item
   * or reduced to id-only references.
   */
  public UserJSON(@NotNull final User that) {
    // Id, aliases, name and the two project role lists go through setters inherited from
    // AuthorityHolderJSON.
    setId(that.getId());
    // A null collection in the source is skipped, so the field stays null rather than becoming an
    // empty list, and a missing list stays distinguishable from an empty one on this object.
    if (that.getAliases() != null){
      final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (final Alias it : that.getAliases()){
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setName(that.getName());
    if (that.getProjectRoles() != null){
      final List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
      for (final ProjectRole it : that.getProjectRoles()){
        aggregated.add(new ProjectRoleJSON(it));
      }
      setProjectRoles(aggregated);
    }
    if (that.getTransitiveProjectRoles() != null){
      final List<ProjectRoleJSON> aggregated = new ArrayList<ProjectRoleJSON>();
      for (final ProjectRole it : that.getTransitiveProjectRoles()){
        aggregated.add(new ProjectRoleJSON(it));
      }
      setTransitiveProjectRoles(aggregated);
    }
    // Ban and guest flags are copied as Boolean, so a null in the source stays null here instead
    // of turning into false.
    setLogin(that.getLogin());
    setBanned(that.isBanned());
    setBanReason(that.getBanReason());
    setBanBadge(that.getBanBadge());
    setGuest(that.isGuest());
    if (that.getAvatar() != null){
      setAvatar(new AvatarJSON(that.getAvatar()));
    }
    if (that.getProfile() != null){
      setProfile(new ProfileJSON(that.getProfile()));
    }
    // Groups become references: each new UserGroupJSON gets only the source group's id. A source
    // with groups g1 and g2 yields two UserGroupJSON objects whose only value set here is the id.
    if (that.getGroups() != null){
      final List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
      for (final UserGroup it : that.getGroups()){
        final UserGroupJSON ref = new UserGroupJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setGroups(references);
    }
    // Organizations, transitive groups, teams, transitive teams, licenses and favorite projects
    // follow the same id-only pattern, each building an empty object of its JSON type and setting
    // just the id.
    if (that.getOrganizations() != null){
      final List<OrganizationJSON> organizations = new ArrayList<OrganizationJSON>();
      for (final Organization org : that.getOrganizations()){
        final OrganizationJSON ref = new OrganizationJSON();
        ref.setId(org.getId());
        organizations.add(ref);
      }
      setOrganizations(organizations);
    }
    if (that.getTransitiveOrganizations() != null){
      final List<OrganizationJSON> organizations = new ArrayList<OrganizationJSON>();
      for (final Organization org : that.getTransitiveOrganizations()){
        final OrganizationJSON ref = new OrganizationJSON();
        ref.setId(org.getId());
        organizations.add(ref);
      }
      setTransitiveOrganizations(organizations);
    }
    if (that.getTransitiveGroups() != null){
      final List<UserGroupJSON> references = new ArrayList<UserGroupJSON>();
      for (final UserGroup it : that.getTransitiveGroups()){
        final UserGroupJSON ref = new UserGroupJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setTransitiveGroups(references);
    }
    if (that.getTeams() != null){
      final List<ProjectTeamJSON> references = new ArrayList<ProjectTeamJSON>();
      for (final ProjectTeam it : that.getTeams()){
        final ProjectTeamJSON ref = new ProjectTeamJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setTeams(references);
    }
    if (that.getTransitiveTeams() != null){
      final List<ProjectTeamJSON> references = new ArrayList<ProjectTeamJSON>();
      for (final ProjectTeam it : that.getTransitiveTeams()){
        final ProjectTeamJSON ref = new ProjectTeamJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setTransitiveTeams(references);
    }
    // Details, VCS user names and SSH public keys, unlike the lists above, are full copies, each
    // item converted through its own JSON type's copying constructor.
    if (that.getDetails() != null){
      final List<DetailsJSON> aggregated = new ArrayList<DetailsJSON>();
      for (final UserDetails it : that.getDetails()){
        aggregated.add(new DetailsJSON(it));
      }
      setDetails(aggregated);
    }
    if (that.getVCSUserNames() != null){
      final List<VcsUserNameJSON> aggregated = new ArrayList<VcsUserNameJSON>();
      for (final VCSUserName it : that.getVCSUserNames()){
        aggregated.add(new VcsUserNameJSON(it));
      }
      setVCSUserNames(aggregated);
    }
    if (that.getSshPublicKeys() != null){
      final List<SshPublicKeyJSON> aggregated = new ArrayList<SshPublicKeyJSON>();
      for (final SshPublicKey it : that.getSshPublicKeys()){
        aggregated.add(new SshPublicKeyJSON(it));
      }
      setSshPublicKeys(aggregated);
    }
    if (that.getLicenses() != null){
      final List<LicenseJSON> references = new ArrayList<LicenseJSON>();
      for (final LicenseSettings it : that.getLicenses()){
        final LicenseJSON ref = new LicenseJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setLicenses(references);
    }
    // Creation and last access times carry no null check; a null from the source is simply stored.
    setCreationTime(that.getCreationTime());
    setLastAccessTime(that.getLastAccessTime());
    // Refresh tokens, permanent tokens, approved scopes and application passwords are also
    // converted item by item through their copying constructors.
    if (that.getRefreshTokens() != null){
      final List<RefreshTokenJSON> aggregated = new ArrayList<RefreshTokenJSON>();
      for (final RefreshToken it : that.getRefreshTokens()){
        aggregated.add(new RefreshTokenJSON(it));
      }
      setRefreshTokens(aggregated);
    }
    if (that.getPermanentTokens() != null){
      final List<PermanentTokenJSON> aggregated = new ArrayList<PermanentTokenJSON>();
      for (final PermanentToken it : that.getPermanentTokens()){
        aggregated.add(new PermanentTokenJSON(it));
      }
      setPermanentTokens(aggregated);
    }
    if (that.getApprovedScopes() != null){
      final List<ApprovedScopeJSON> aggregated = new ArrayList<ApprovedScopeJSON>();
      for (final ApprovedScope it : that.getApprovedScopes()){
        aggregated.add(new ApprovedScopeJSON(it));
      }
      setApprovedScopes(aggregated);
    }
    if (that.getApplicationPasswords() != null){
      final List<ApplicationPasswordJSON> aggregated = new ArrayList<ApplicationPasswordJSON>();
      for (final ApplicationPassword it : that.getApplicationPasswords()){
        aggregated.add(new ApplicationPasswordJSON(it));
      }
      setApplicationPasswords(aggregated);
    }
    if (that.getFavoriteProjects() != null){
      final List<ProjectJSON> references = new ArrayList<ProjectJSON>();
      for (final Project it : that.getFavoriteProjects()){
        final ProjectJSON ref = new ProjectJSON();
        ref.setId(it.getId());
        references.add(ref);
      }
      setFavoriteProjects(references);
    }
    // Single nested objects go through the static wrap of their JSON type and are set only when
    // the source returns non-null.
    if (that.getEndUserAgreementConsent() != null) {
      setEndUserAgreementConsent(EndUserAgreementConsentJSON.wrap(that.getEndUserAgreementConsent()));
    }
    // The check changes nothing in effect: with a null source value the field stays at its default
    // null either way.
    if (that.getEraseTimestamp() != null) {
        setEraseTimestamp(that.getEraseTimestamp());
    }
    if (that.getTwoFactorAuthentication() != null) {
      setTwoFactorAuthentication(TwoFactorAuthenticationJSON.wrap(that.getTwoFactorAuthentication()));
    }
    // Assigned to the field directly rather than through the setter; a null from the source passes
    // through unchanged.
    requiredTwoFactorAuthentication = that.isRequiredTwoFactorAuthentication();
    if (that.getPendingTwoFactorAuthentication() != null) {
      setPendingTwoFactorAuthentication(TwoFactorAuthenticationSecretJSON.wrap(that.getPendingTwoFactorAuthentication()));
    }
  }

  /**
   * Every getter returns the stored reference itself; collection getters hand out the held list
   * typed as Iterable, with no copy, so a caller sees the same list this object keeps.
   */
  @Override
  @Nullable
  public String getLogin() {
    return login;
  }

  @Override
  @Nullable
  public Boolean isBanned() {
    return banned;
  }

  @Override
  @Nullable
  public String getBanReason() {
    return banReason;
  }

  @Override
  @Nullable
  public String getBanBadge() {
    return banBadge;
  }

  @Override
  @Nullable
  public Boolean isGuest() {
    return guest;
  }

  @Override
  @Nullable
  public AvatarJSON getAvatar() {
    return avatar;
  }

  @Override
  @Nullable
  public ProfileJSON getProfile() {
    return profile;
  }

  @Override
  @Nullable
  public Iterable<UserGroupJSON> getGroups() {
    return groups;
  }

  @Override
  @Nullable
  public Iterable<? extends Organization> getOrganizations() {
    return organizations;
  }

  @Override
  @Nullable
  public Iterable<? extends Organization> getTransitiveOrganizations() {
    return transitiveOrganizations;
  }

  @Override
  public Iterable<UserGroupJSON> getTransitiveGroups() {
    return transitiveGroups;
  }

  @Override
  @Nullable
  public Iterable<ProjectTeamJSON> getTeams() {
    return teams;
  }

  @Override
  @Nullable
  public Iterable<ProjectTeamJSON> getTransitiveTeams() {
    return transitiveTeams;
  }

  @Override
  @Nullable
  public Iterable<DetailsJSON> getDetails() {
    return details;
  }

  @Override
  @Nullable
  public Iterable<VcsUserNameJSON> getVCSUserNames() {
    return VCSUserNames;
  }

  @Override
  @Nullable
  public Iterable<SshPublicKeyJSON> getSshPublicKeys() {
    return sshPublicKeys;
  }

  @Override
  @Nullable
  public Iterable<LicenseJSON> getLicenses() {
    return licenses;
  }

  @Override
  @Nullable
  public Calendar getCreationTime() {
    return creationTime;
  }

  @Override
  @Nullable
  public Calendar getLastAccessTime() {
    return lastAccessTime;
  }

  @Override
  @Nullable
  public Iterable<RefreshTokenJSON> getRefreshTokens() {
    return refreshTokens;
  }

  @Override
  @Nullable
  public Iterable<PermanentTokenJSON> getPermanentTokens() {
    return permanentTokens;
  }

  @Override
  @Nullable
  public Iterable<ApprovedScopeJSON> getApprovedScopes() {
    return approvedScopes;
  }

  /**
   * Unlike the other collection getters, this one exposes the field with its List type.
   */
  @Override
  public List<ApplicationPasswordJSON> getApplicationPasswords() {
    return applicationPasswords;
  }

  @Override
  @Nullable
  public Iterable<ProjectJSON> getFavoriteProjects() {
    return favoriteProjects;
  }

  @Override
  public EndUserAgreementConsentJSON getEndUserAgreementConsent() {
    return endUserAgreementConsent;
  }

  @Override
  @Nullable
  public Calendar getEraseTimestamp() {
    return eraseTimestamp;
  }

  @Override
  public TwoFactorAuthenticationJSON getTwoFactorAuthentication() {
    return twoFactorAuthentication;
  }

  @Override
  public Boolean isRequiredTwoFactorAuthentication() {
    return requiredTwoFactorAuthentication;
  }

  @Override
  @Nullable
  public TwoFactorAuthenticationSecretJSON getPendingTwoFactorAuthentication() {
    return pendingTwoFactorAuthentication;
  }

  @Override
  @Nullable
  public WebauthnDevice getWebauthnDevice() {
    return webauthnDevice;
  }

  /**
   * Setters are marked XmlTransient so JAXB ignores them and binds through the fields alone.
   */
  @XmlTransient
  public void setLogin(@Nullable final String login) {
    this.login = login;
  }

  @XmlTransient
  public void setBanned(@Nullable final Boolean banned) {
    this.banned = banned;
  }

  @XmlTransient
  public void setBanReason(@Nullable final String banReason) {
    this.banReason = banReason;
  }

  @XmlTransient
  public void setBanBadge(@Nullable final String banBadge) {
    this.banBadge = banBadge;
  }

  @XmlTransient
  public void setGuest(@Nullable final Boolean guest) {
    this.guest = guest;
  }

  @XmlTransient
  public void setAvatar(@Nullable final AvatarJSON avatar) {
    this.avatar = avatar;
  }

  @XmlTransient
  public void setProfile(@Nullable final ProfileJSON profile) {
    this.profile = profile;
  }

  /**
   * Stores the result of JsonUtils.iterableToList rather than the argument, which lets callers
   * pass any Iterable, not only a List.
   */
  @XmlTransient
  public void setGroups(@Nullable final Iterable<UserGroupJSON> groups) {
    this.groups = JsonUtils.iterableToList(groups);
  }

  @XmlTransient
  public void setOrganizations(@Nullable final Iterable<OrganizationJSON> organizations) {
    this.organizations = JsonUtils.iterableToList(organizations);
  }

  @XmlTransient
  public void setTransitiveOrganizations(@Nullable final Iterable<OrganizationJSON> organizations) {
    this.transitiveOrganizations = JsonUtils.iterableToList(organizations);
  }

  @XmlTransient
  public void setTransitiveGroups(@Nullable final Iterable<UserGroupJSON> groups) {
    this.transitiveGroups = JsonUtils.iterableToList(groups);
  }

  @XmlTransient
  public void setTeams(@Nullable final Iterable<ProjectTeamJSON> teams) {
    this.teams = JsonUtils.iterableToList(teams);
  }

  @XmlTransient
  public void setTransitiveTeams(@Nullable final Iterable<ProjectTeamJSON> transitiveTeams) {
    this.transitiveTeams = JsonUtils.iterableToList(transitiveTeams);
  }

  @XmlTransient
  public void setDetails(@Nullable final Iterable<DetailsJSON> details) {
    this.details = JsonUtils.iterableToList(details);
  }

  @XmlTransient
  public void setVCSUserNames(@Nullable final Iterable<VcsUserNameJSON> VCSUserNames) {
    this.VCSUserNames = JsonUtils.iterableToList(VCSUserNames);
  }

  @XmlTransient
  public void setSshPublicKeys(@Nullable final Iterable<SshPublicKeyJSON> sshPublicKeys) {
    this.sshPublicKeys = JsonUtils.iterableToList(sshPublicKeys);
  }

  @XmlTransient
  public void setLicenses(@Nullable final Iterable<LicenseJSON> licenses) {
    this.licenses = JsonUtils.iterableToList(licenses);
  }

  @XmlTransient
  public void setCreationTime(@Nullable final Calendar creationTime) {
    this.creationTime = creationTime;
  }

  @XmlTransient
  public void setLastAccessTime(@Nullable final Calendar lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  @XmlTransient
  public void setRefreshTokens(@Nullable final Iterable<RefreshTokenJSON> refreshTokens) {
    this.refreshTokens = JsonUtils.iterableToList(refreshTokens);
  }

  @XmlTransient
  public void setPermanentTokens(@Nullable final Iterable<PermanentTokenJSON> permanentTokens) {
    this.permanentTokens = JsonUtils.iterableToList(permanentTokens);
  }

  @XmlTransient
  public void setApprovedScopes(@Nullable final Iterable<ApprovedScopeJSON> approvedScopes) {
    this.approvedScopes = JsonUtils.iterableToList(approvedScopes);
  }

  @XmlTransient
  public void setApplicationPasswords(@Nullable Iterable<ApplicationPasswordJSON> applicationPasswords) {
    this.applicationPasswords = JsonUtils.iterableToList(applicationPasswords);
  }

  @XmlTransient
  public void setFavoriteProjects(@Nullable final Iterable<ProjectJSON> favoriteProjects) {
    this.favoriteProjects = JsonUtils.iterableToList(favoriteProjects);
  }

  /**
   * These setters carry no nullability annotation but, like the rest, assign the argument straight
   * to the field.
   */
  @XmlTransient
  public void setEndUserAgreementConsent(final EndUserAgreementConsentJSON endUserAgreementConsent) {
    this.endUserAgreementConsent = endUserAgreementConsent;
  }

  @XmlTransient
  public void setEraseTimestamp(final Calendar eraseTimestamp) {
    this.eraseTimestamp = eraseTimestamp;
  }

  @XmlTransient
  public void setTwoFactorAuthentication(final TwoFactorAuthenticationJSON twoFactorAuthentication) {
    this.twoFactorAuthentication = twoFactorAuthentication;
  }

  @XmlTransient
  public void setRequiredTwoFactorAuthentication(final Boolean require) {
    this.requiredTwoFactorAuthentication = require;
  }

  @XmlTransient
  public void setPendingTwoFactorAuthentication(final TwoFactorAuthenticationSecretJSON pendingTwoFactorAuthentication) {
    this.pendingTwoFactorAuthentication = pendingTwoFactorAuthentication;
  }

  @XmlTransient
  public void setWebauthnDevice(WebauthnDeviceJSON webauthnDevice) {
    this.webauthnDevice = webauthnDevice;
  }

  /**
   * Equality is by id alone, so login, profile and every collection play no part.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    // The test is against the User interface, so a UserJSON can equal any other User
    // implementation, not only another UserJSON.
    if (!(o instanceof User)) return false;

    // With a null id this instance equals nothing but itself, a case the identity check above has
    // already handled. With an id, a UserJSON holding id "u1" equals any User whose getId()
    // returns "u1", even if their logins differ.
    final User that = (User) o;

    // entities are identified by id only
    return getId() != null && getId().equals(that.getId());
  }

  @Override
  public int hashCode() {
    // Falls back to the identity hash when there is no id, matching equals, where an id-less
    // instance equals only itself.
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    // Starting from 0, result becomes 31 * 0 + h, which is just h, the id's own hash. Because the
    // hash follows the id, setting a different id on an instance already stored in a hash-based
    // collection changes its hash there.
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  /**
   * Returns the argument itself when it already is a UserJSON, so changes to the result then reach
   * the caller's object. Any other User is copied through the constructor.
   */
  @NotNull
  public static UserJSON wrap(@NotNull final User that) {
    if (that instanceof UserJSON) {
      return (UserJSON) that;
    }
    return new UserJSON(that);
  }
}
