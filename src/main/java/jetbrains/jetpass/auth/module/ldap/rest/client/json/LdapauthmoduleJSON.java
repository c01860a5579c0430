/*
 * Carries LDAP auth module settings in XML or JSON form for a REST client. JAXB binds each private
 * field to the element named in its annotation, and Jackson's type info reads or writes a "type"
 * property to choose the class. An instance starts either empty, so that it can be filled during
 * unmarshalling, or as a copy of another LdapAuthModule made through its getters; wrap chooses
 * between reusing an instance and copying it. Equality and hashing depend only on the getId value
 * inherited from the parent, so two objects with the same id are equal whatever their other
 * settings.
 */
package jetbrains.jetpass.auth.module.ldap.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.ExternalpasswordauthmoduleJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * With FIELD access, JAXB reads and writes the fields directly under the root element
 * ldapauthmodule. Jackson's defaultImpl makes it fall back to this class when the incoming JSON
 * has no type property.
 */
@XmlRootElement(name = "ldapauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = LdapauthmoduleJSON.class)
public class LdapauthmoduleJSON extends ExternalpasswordauthmoduleJSON implements LdapAuthModule {
  @XmlElement(name = "filter")
  private String filter;
  @XmlElement(name = "formatDN")
  private String formatDN;

  @XmlElement(name = "emailAttributeName")
  private String emailAttributeName;

  @XmlElement(name = "fullNameAttributeName")
  private String fullNameAttributeName;

  @XmlElement(name = "jabberAttributeName")
  private String jabberAttributeName;

  @XmlElement(name = "userIdAttributeName")
  private String userIdAttributeName;

  /**
   * The element name starts with a capital VCS, unlike its camel-case neighbours, so XML input
   * must use exactly this spelling.
   */
  @XmlElement(name = "VCSNameAttributeName")
  private String VCSNameAttributeName;

  @XmlElement(name = "groupsAttributeName")
  private String groupsAttributeName;

  @XmlElement(name = "accountExpiresAttributeName")
  private String accountExpiresAttributeName;

  @XmlElement(name = "userAccountControlAttributeName")
  private String userAccountControlAttributeName;

  @XmlElement(name = "lockoutThresholdAttributeName")
  private String lockoutThresholdAttributeName;

  @XmlElement(name = "lockoutTimeAttributeName")
  private String lockoutTimeAttributeName;

  @XmlElement(name = "lockoutDurationAttributeName")
  private String lockoutDurationAttributeName;

  @XmlElement(name = "bindUserLogin")
  private String bindUserLogin;

  @XmlElement(name = "bindUserPassword")
  private String bindUserPassword;

  /**
   * The field is useBindUser but the getter is isUseBindUser; since JAXB maps by field, the
   * element is useBindUser.
   */
  @XmlElement(name = "useBindUser")
  private Boolean useBindUser;

  @XmlElement(name = "referralIgnored")
  private Boolean referralIgnored;

  @XmlElement(name = "userStatusIgnored")
  private Boolean userStatusIgnored;

  @XmlElement(name = "syncInterval")
  private String syncInterval;

  /**
   * JAXB needs a no-argument constructor so it can create the object before filling its fields;
   * each field starts as null.
   */
  public LdapauthmoduleJSON() {
  }

  /**
   * that must not be null. The parent constructor copies the inherited settings first, then each
   * LDAP setting is read once through its getter, so the copy keeps whatever value the source
   * returned at that moment. Strings and Booleans are immutable, so these fields share no mutable
   * state with the source.
   */
  public LdapauthmoduleJSON(@NotNull final LdapAuthModule that) {
    super(that);
    setFilter(that.getFilter());
    setFormatDN(that.getFormatDN());
    setEmailAttributeName(that.getEmailAttributeName());
    setFullNameAttributeName(that.getFullNameAttributeName());
    setJabberAttributeName(that.getJabberAttributeName());
    setUserIdAttributeName(that.getUserIdAttributeName());
    setVCSNameAttributeName(that.getVCSNameAttributeName());
    setGroupsAttributeName(that.getGroupsAttributeName());
    setAccountExpiresAttributeName(that.getAccountExpiresAttributeName());
    setUserAccountControlAttributeName(that.getUserAccountControlAttributeName());
    setLockoutThresholdAttributeName(that.getLockoutThresholdAttributeName());
    setLockoutTimeAttributeName(that.getLockoutTimeAttributeName());
    setLockoutDurationAttributeName(that.getLockoutDurationAttributeName());
    setBindUserLogin(that.getBindUserLogin());
    setBindUserPassword(that.getBindUserPassword());
    setUseBindUser(that.isUseBindUser());
    setReferralIgnored(that.isReferralIgnored());
    setUserStatusIgnored(that.isUserStatusIgnored());
    setSyncInterval(that.getSyncInterval());
  }

  @Override
  @Nullable
  public String getFilter() {
    return filter;
  }

  @Override
  @Nullable
  public String getFormatDN() {
    return formatDN;
  }

  @Override
  @Nullable
  public String getEmailAttributeName() {
    return emailAttributeName;
  }

  @Override
  @Nullable
  public String getFullNameAttributeName() {
    return fullNameAttributeName;
  }

  @Override
  @Nullable
  public String getJabberAttributeName() {
    return jabberAttributeName;
  }

  @Override
  @Nullable
  public String getUserIdAttributeName() {
    return userIdAttributeName;
  }

  @Override
  @Nullable
  public String getVCSNameAttributeName() {
    return VCSNameAttributeName;
  }

  @Override
  public String getGroupsAttributeName() {
    return groupsAttributeName;
  }

  @Override
  public String getAccountExpiresAttributeName() {
    return accountExpiresAttributeName;
  }

  @Override
  public String getUserAccountControlAttributeName() {
    return userAccountControlAttributeName;
  }

  @Override
  public String getLockoutThresholdAttributeName() {
    return lockoutThresholdAttributeName;
  }

  @Override
  public String getLockoutTimeAttributeName() {
    return lockoutTimeAttributeName;
  }

  @Override
  public String getLockoutDurationAttributeName() {
    return lockoutDurationAttributeName;
  }

  @Override
  @Nullable
  public String getBindUserLogin() {
    return bindUserLogin;
  }

  @Override
  @Nullable
  public String getBindUserPassword() {
    return bindUserPassword;
  }

  @Override
  @Nullable
  public Boolean isUseBindUser() {
    return useBindUser;
  }

  @Override
  public Boolean isReferralIgnored() {
    return referralIgnored;
  }

  @Override
  public Boolean isUserStatusIgnored() {
    return userStatusIgnored;
  }

  @Override
  public String getSyncInterval() {
    return syncInterval;
  }

  @XmlTransient
  public void setFilter(@Nullable final String filter) {
    this.filter = filter;
  }

  @XmlTransient
  public void setFormatDN(@Nullable final String formatDN) {
    this.formatDN = formatDN;
  }

  @XmlTransient
  public void setEmailAttributeName(@Nullable final String emailAttributeName) {
    this.emailAttributeName = emailAttributeName;
  }

  @XmlTransient
  public void setFullNameAttributeName(@Nullable final String fullNameAttributeName) {
    this.fullNameAttributeName = fullNameAttributeName;
  }

  @XmlTransient
  public void setJabberAttributeName(@Nullable final String jabberAttributeName) {
    this.jabberAttributeName = jabberAttributeName;
  }

  @XmlTransient
  public void setUserIdAttributeName(@Nullable final String userIdAttributeName) {
    this.userIdAttributeName = userIdAttributeName;
  }

  @XmlTransient
  public void setVCSNameAttributeName(@Nullable final String VCSNameAttributeName) {
    this.VCSNameAttributeName = VCSNameAttributeName;
  }

  @XmlTransient
  public void setGroupsAttributeName(String groupsAttributeName) {
    this.groupsAttributeName = groupsAttributeName;
  }

  @XmlTransient
  public void setAccountExpiresAttributeName(String accountExpiresAttributeName) {
    this.accountExpiresAttributeName = accountExpiresAttributeName;
  }

  @XmlTransient
  public void setUserAccountControlAttributeName(String userAccountControlAttributeName) {
    this.userAccountControlAttributeName = userAccountControlAttributeName;
  }

  @XmlTransient
  public void setLockoutThresholdAttributeName(String lockoutThresholdAttributeName) {
    this.lockoutThresholdAttributeName = lockoutThresholdAttributeName;
  }

  @XmlTransient
  public void setLockoutTimeAttributeName(String lockoutTimeAttributeName) {
    this.lockoutTimeAttributeName = lockoutTimeAttributeName;
  }

  @XmlTransient
  public void setLockoutDurationAttributeName(String lockoutDurationAttributeName) {
    this.lockoutDurationAttributeName = lockoutDurationAttributeName;
  }

  @XmlTransient
  public void setBindUserLogin(@Nullable String bindUserLogin) {
    this.bindUserLogin = bindUserLogin;
  }

  @XmlTransient
  public void setBindUserPassword(@Nullable String bindUserPassword) {
    this.bindUserPassword = bindUserPassword;
  }

  @XmlTransient
  public void setUseBindUser(@Nullable Boolean useBindUser) {
    this.useBindUser = useBindUser;
  }

  @XmlTransient
  public void setReferralIgnored(@Nullable Boolean referralIgnored) {
    this.referralIgnored = referralIgnored;
  }

  @XmlTransient
  public void setUserStatusIgnored(@Nullable Boolean userStatusIgnored) {
    this.userStatusIgnored = userStatusIgnored;
  }

  @XmlTransient
  public void setSyncInterval(String syncInterval) {
    this.syncInterval = syncInterval;
  }

  /**
   * Equality rests on the id alone. Any LdapAuthModule, not only this class, equals this object
   * when getId is non-null and matches; for example, id "a" here and id "a" on an
   * LdapAuthModuleImpl gives true even if every other setting differs.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LdapAuthModule)) return false;

    final LdapAuthModule that = (LdapAuthModule) o;

    // A null id here goes straight to false, so two distinct objects without ids are never equal,
    // even if every setting matches.
    if (getId() != null && getId().equals(that.getId())) return true;

    return false;
  }

  @Override
  public int hashCode() {
    // A null id falls back to the identity hash, which fits equals accepting only the same
    // instance in that case.
    if (getId() == null) return System.identityHashCode(this);
    int result = 0;
    // Since result starts at 0, this yields exactly getId().hashCode(): 31 * 0 + h = h.
    result = 31 * result + getId().hashCode();
    return result;
  }

  /**
   * Returns the argument itself when it is already an LdapauthmoduleJSON, so setters called on the
   * result change the caller's object. Any other implementation is copied, and later changes to
   * the copy do not reach the source.
   */
  @NotNull
  public static LdapauthmoduleJSON wrap(@NotNull final LdapAuthModule that) {
    if (that instanceof LdapauthmoduleJSON) return (LdapauthmoduleJSON)that;
    return new LdapauthmoduleJSON(that);
  }
}
