/*
 * Carries the details read for one LDAP user as a mutable bean: setters store values, getters
 * return the same references, and equals and hashCode combine the parent's result with a subset of
 * the fields. The lists and the map are assigned without copying, so later changes made through a
 * reference passed to setLdapGroupNames, setLdapEmails or setRawAttributes show up through the
 * getters.
 */
package jetbrains.jetpass.auth.module.ldap.api.user.details;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import jetbrains.jetpass.api.authority.profile.JabberContact;
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

import org.jetbrains.annotations.Nullable;

public class LdapUserDetailsImpl extends BaseUserDetailsImpl implements LdapUserDetails {
  private String userid;
  private String fullName;
  private String changePasswordUrl;
  private String vcsName;
  private JabberContact jabber;
  private List<String> ldapGroupNames;
  private List<String> ldapEmails;
  /**
   * Not declared by LdapUserDetails, so it is reachable only through this class.
   */
  private Map<String, String> rawAttributes;

  private String userStatus;

  @Override
  public String getUserid() {
    return userid;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  @Override
  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  @Override
  public String getChangePasswordUrl() {
    return changePasswordUrl;
  }

  public void setChangePasswordUrl(String changePasswordUrl) {
    this.changePasswordUrl = changePasswordUrl;
  }

  @Override
  public String getVCSName() {
    return vcsName;
  }

  public void setVCSName(String vcsName) {
    this.vcsName = vcsName;
  }

  @Override
  public JabberContact getJabber() {
    return jabber;
  }

  public void setJabber(JabberContact jabber) {
    this.jabber = jabber;
  }

  /**
   * Returns List, narrower than the Iterable the interface declares, so callers holding this class
   * can index it or take its size.
   */
  @Override
  public List<String> getLdapGroupNames() {
    return ldapGroupNames;
  }

  public void setLdapGroupNames(List<String> ldapGroupNames) {
    this.ldapGroupNames = ldapGroupNames;
  }

  @Override
  public String getUserStatus() {
    return userStatus;
  }

  public void setUserStatus(String userStatus) {
    this.userStatus = userStatus;
  }

  public Map<String, String> getRawAttributes() {
    return rawAttributes;
  }

  public void setRawAttributes(Map<String, String> rawAttributes) {
    this.rawAttributes = rawAttributes;
  }

  @Nullable
  public List<String> getLdapEmails() {
    return ldapEmails;
  }

  public void setLdapEmails(@Nullable List<String> ldapEmails) {
    this.ldapEmails = ldapEmails;
  }

  /**
   * Equal only when the parent's equals agrees and userid, full name, change-password URL, VCS
   * name, Jabber contact and user status all match, with null matching null; group names, emails
   * and raw attributes are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LdapUserDetailsImpl)) return false;
    if (!super.equals(o)) return false;
    LdapUserDetailsImpl that = (LdapUserDetailsImpl) o;
    return Objects.equals(userid, that.userid) &&
            Objects.equals(fullName, that.fullName) &&
            Objects.equals(changePasswordUrl, that.changePasswordUrl) &&
            Objects.equals(vcsName, that.vcsName) &&
            Objects.equals(jabber, that.jabber) &&
            Objects.equals(userStatus, that.userStatus);
  }

  /**
   * Hashes the parent's hash plus the same six fields that equals compares, so the fields ignored
   * by equals do not change the hash either.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), userid, fullName, changePasswordUrl, vcsName, jabber, userStatus);
  }
}
