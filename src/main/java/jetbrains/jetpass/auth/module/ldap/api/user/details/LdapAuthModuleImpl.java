/*
 * Holds LDAP auth module settings as a mutable bean: each field is stored by its setter and
 * returned as is by a getter that overrides a method of LdapAuthModule, with no validation,
 * defaulting or conversion in between. The remaining external-password settings live in
 * ExternalPasswordAuthModuleImpl. Every field is a String or a Boolean wrapper, so a field that
 * was never set reads back as null, and callers must treat null as distinct from an empty string
 * or false.
 */
package jetbrains.jetpass.auth.module.ldap.api.user.details;

import jetbrains.jetpass.auth.module.api.ExternalPasswordAuthModuleImpl;
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule;

/**
 * Adds only plain fields and accessors; no equals or hashCode is declared here, so equality comes
 * from the parent class or Object.
 */
public class LdapAuthModuleImpl extends ExternalPasswordAuthModuleImpl implements LdapAuthModule {
  /**
   * Stored exactly as given; nothing in this class checks its syntax or supplies a default.
   */
  private String filter;

  private String formatDN;

  /**
   * This field and the attribute-name fields after it are plain strings that this class never
   * reads itself; an empty string and null are kept as different values.
   */
  private String emailAttributeName;

  private String fullNameAttributeName;

  private String jabberAttributeName;

  private String userIdAttributeName;

  private String vcsNameAttributeName;

  private String groupsAttributeName;

  private String accountExpiresAttributeName;

  private String userAccountControlAttributeName;

  private String lockoutThresholdAttributeName;

  private String lockoutTimeAttributeName;

  private String lockoutDurationAttributeName;

  /**
   * A Boolean wrapper allows three states: true, false and unset (null). Unboxing the getter's
   * result into a primitive boolean throws NullPointerException when it is unset.
   */
  private Boolean isUseBindUser;

  private String bindUserLogin;

  /**
   * Returned unchanged by getBindUserPassword; this class applies no encoding of its own.
   */
  private String bindUserPassword;

  /**
   * Boolean wrapper like isUseBindUser, so null means never set.
   */
  private Boolean referralIgnored;

  private Boolean userStatusIgnored;

  /**
   * Kept as a String; nothing here parses it into a number or duration, so a value in a bad format
   * passes through unchanged.
   */
  private String mySyncInterval;

  @Override
  public String getFilter() {
    return filter;
  }

  public void setFilter(String filter) {
    this.filter = filter;
  }

  @Override
  public String getFormatDN() {
    return formatDN;
  }

  public void setFormatDN(String formatDN) {
    this.formatDN = formatDN;
  }

  @Override
  public String getEmailAttributeName() {
    return emailAttributeName;
  }

  public void setEmailAttributeName(String emailAttributeName) {
    this.emailAttributeName = emailAttributeName;
  }

  @Override
  public String getFullNameAttributeName() {
    return fullNameAttributeName;
  }

  public void setFullNameAttributeName(String fullNameAttributeName) {
    this.fullNameAttributeName = fullNameAttributeName;
  }

  @Override
  public String getJabberAttributeName() {
    return jabberAttributeName;
  }

  public void setJabberAttributeName(String jabberAttributeName) {
    this.jabberAttributeName = jabberAttributeName;
  }

  @Override
  public String getUserIdAttributeName() {
    return userIdAttributeName;
  }

  public void setUserIdAttributeName(String userIdAttributeName) {
    this.userIdAttributeName = userIdAttributeName;
  }

  @Override
  public String getVCSNameAttributeName() {
    return vcsNameAttributeName;
  }

  public void setVCSNameAttributeName(String vcsNameAttributeName) {
    this.vcsNameAttributeName = vcsNameAttributeName;
  }

  @Override
  public String getGroupsAttributeName() {
    return groupsAttributeName;
  }

  public void setGroupsAttributeName(String groupsAttributeName) {
    this.groupsAttributeName = groupsAttributeName;
  }

  @Override
  public String getAccountExpiresAttributeName() {
    return accountExpiresAttributeName;
  }

  public void setAccountExpiresAttributeName(String accountExpiresAttributeName) {
    this.accountExpiresAttributeName = accountExpiresAttributeName;
  }

  @Override
  public String getUserAccountControlAttributeName() {
    return userAccountControlAttributeName;
  }

  public void setUserAccountControlAttributeName(String userAccountControlAttributeName) {
    this.userAccountControlAttributeName = userAccountControlAttributeName;
  }

  @Override
  public String getLockoutThresholdAttributeName() {
    return lockoutThresholdAttributeName;
  }

  public void setLockoutThresholdAttributeName(String lockoutThresholdAttributeName) {
    this.lockoutThresholdAttributeName = lockoutThresholdAttributeName;
  }

  @Override
  public String getLockoutTimeAttributeName() {
    return lockoutTimeAttributeName;
  }

  public void setLockoutTimeAttributeName(String lockoutTimeAttributeName) {
    this.lockoutTimeAttributeName = lockoutTimeAttributeName;
  }

  @Override
  public String getLockoutDurationAttributeName() {
    return lockoutDurationAttributeName;
  }

  public void setLockoutDurationAttributeName(String lockoutDurationAttributeName) {
    this.lockoutDurationAttributeName = lockoutDurationAttributeName;
  }

  /**
   * Returns null if setUseBindUser was never called.
   */
  @Override
  public Boolean isUseBindUser() {
    return isUseBindUser;
  }

  /**
   * The parameter name differs from the field name, so the field can be assigned without a this.
   * qualifier.
   */
  public void setUseBindUser(Boolean useBindUser) {
    isUseBindUser = useBindUser;
  }

  @Override
  public String getBindUserLogin() {
    return bindUserLogin;
  }

  public void setBindUserLogin(String bindUserLogin) {
    this.bindUserLogin = bindUserLogin;
  }

  @Override
  public String getBindUserPassword() {
    return bindUserPassword;
  }

  public void setBindUserPassword(String bindUserPassword) {
    this.bindUserPassword = bindUserPassword;
  }

  @Override
  public Boolean isReferralIgnored() {
    return referralIgnored;
  }

  public void setReferralIgnored(Boolean referralIgnored) {
    this.referralIgnored = referralIgnored;
  }

  @Override
  public Boolean isUserStatusIgnored() {
    return userStatusIgnored;
  }

  public void setUserStatusIgnored(Boolean userStatusIgnored) {
    this.userStatusIgnored = userStatusIgnored;
  }

  @Override
  public String getSyncInterval() {
    return mySyncInterval;
  }

  public void setSyncInterval(String syncInterval) {
    this.mySyncInterval = syncInterval;
  }
}
