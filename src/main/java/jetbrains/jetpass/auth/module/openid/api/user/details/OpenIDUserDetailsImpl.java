/*
 * Mutable bean that adds the OpenID user fields (identifier, full name, avatar) to the details
 * inherited from BaseUserDetailsImpl. Each getter returns what its setter last stored, or null if
 * it was never set; nothing is validated or converted.
 */
package jetbrains.jetpass.auth.module.openid.api.user.details;

import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public class OpenIDUserDetailsImpl extends BaseUserDetailsImpl implements OpenIDUserDetails {

  private String myIdentifier;
  private String myFullName;
  private String myAvatar;

  @Override
  public String getIdentifier() {
    return myIdentifier;
  }

  public void setIdentifier(String value) {
    myIdentifier = value;
  }

  @Override
  public String getFullName() {
    return myFullName;
  }

  public void setFullName(String value) {
    myFullName = value;
  }

  @Override
  public String getAvatar() {
    return myAvatar;
  }

  public void setAvatar(String value) {
    myAvatar = value;
  }

}
