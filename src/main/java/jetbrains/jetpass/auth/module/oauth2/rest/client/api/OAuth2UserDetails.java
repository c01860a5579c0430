/*
 * Extends UserDetails with an identifier, a full name and an avatar for OAuth2 accounts.
 */
package jetbrains.jetpass.auth.module.oauth2.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

public interface OAuth2UserDetails extends UserDetails {
  String getIdentifier();

  String getFullName();

  String getAvatar();
}
