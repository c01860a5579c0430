/*
 * Read-only view of an external auth module's OpenID settings, implemented here by
 * OpenIdAuthModuleImpl and by the transfer class OpenidauthmoduleJSON.
 */
package jetbrains.jetpass.auth.module.openid.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalAuthModule;

public interface OpenIDAuthModule extends ExternalAuthModule {

  String getEmailSchema();

  String getFirstNameSchema();

  String getLastNameSchema();

  String getFullNameSchema();

  String getAvatarSchema();

  String getUrlPattern();

  String getIconUrl();

  Boolean isEmailVerified();

}
