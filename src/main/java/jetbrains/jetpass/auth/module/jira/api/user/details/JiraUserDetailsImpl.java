/*
 * Mutable user-details object that adds a login, a full name and a change-password URL to the base
 * details. It overrides neither equals nor hashCode, so equality and hashing are whatever the base
 * class defines, and this class compares none of the three added fields.
 */
package jetbrains.jetpass.auth.module.jira.api.user.details;

import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public class JiraUserDetailsImpl extends BaseUserDetailsImpl implements JiraUserDetails {

  private String myLogin;
  private String myFullName;
  private String myChangePasswordUrl;

  @Override
  public String getLogin() {
    return myLogin;
  }

  public void setLogin(final String login) {
    this.myLogin = login;
  }

  @Override
  public String getFullName() {
    return myFullName;
  }

  public void setFullName(final String fullName) {
    this.myFullName = fullName;
  }

  @Override
  public String getChangePasswordUrl() {
    return myChangePasswordUrl;
  }

  public void setChangePasswordUrl(final String changePasswordUrl) {
    this.myChangePasswordUrl = changePasswordUrl;
  }
}
