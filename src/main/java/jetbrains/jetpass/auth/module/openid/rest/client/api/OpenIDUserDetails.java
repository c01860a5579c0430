/*
 * Read-only OpenID additions to UserDetails, implemented by OpenIDUserDetailsImpl and
 * OpeniddetailsJSON.
 */
package jetbrains.jetpass.auth.module.openid.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

public interface OpenIDUserDetails extends UserDetails {

  String getIdentifier();

  String getFullName();

  String getAvatar();

}
