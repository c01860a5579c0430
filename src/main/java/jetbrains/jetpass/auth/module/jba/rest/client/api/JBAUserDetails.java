/*
 * Extends user details with a login, full name and change-password URL.
 */
package jetbrains.jetpass.auth.module.jba.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

public interface JBAUserDetails extends UserDetails {

  String getLogin();

  String getFullName();

  String getChangePasswordUrl();
}
