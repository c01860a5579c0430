/*
 * Mutable user-details object that adds a login, a full name and a change-password URL to the base
 * details, with value equality over those fields plus whatever the base class compares.
 */
package jetbrains.jetpass.auth.module.jba.api.user.details;

import jetbrains.jetpass.auth.module.jba.rest.client.api.JBAUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public class JBAUserDetailsImpl extends BaseUserDetailsImpl implements JBAUserDetails {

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

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JBAUserDetailsImpl)) return false;
    // Base-class state is checked first, so objects that differ there are unequal whatever their
    // three local fields hold.
    if (!super.equals(o)) return false;

    JBAUserDetailsImpl that = (JBAUserDetailsImpl) o;

    // Each comparison counts two nulls as equal and a null against a non-null as unequal.
    if (myLogin != null ? !myLogin.equals(that.myLogin) : that.myLogin != null) return false;
    if (myFullName != null ? !myFullName.equals(that.myFullName) : that.myFullName != null) return false;
    return myChangePasswordUrl != null ? myChangePasswordUrl.equals(that.myChangePasswordUrl) : that.myChangePasswordUrl == null;
  }

  @Override
  public int hashCode() {
    // Folds in each field with multiplier 31, null counting as 0, over the same fields equals
    // compares, so equal objects hash alike.
    int result = super.hashCode();
    result = 31 * result + (myLogin != null ? myLogin.hashCode() : 0);
    result = 31 * result + (myFullName != null ? myFullName.hashCode() : 0);
    result = 31 * result + (myChangePasswordUrl != null ? myChangePasswordUrl.hashCode() : 0);
    return result;
  }
}
