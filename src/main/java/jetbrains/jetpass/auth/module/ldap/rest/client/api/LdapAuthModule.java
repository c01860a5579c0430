/*
 * Declares the read-only view of an LDAP auth module's settings on top of
 * ExternalPasswordAuthModule. LdapAuthModuleImpl and LdapauthmoduleJSON both implement it, and the
 * LdapauthmoduleJSON copy constructor reads each of these getters.
 */
package jetbrains.jetpass.auth.module.ldap.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule;

public interface LdapAuthModule extends ExternalPasswordAuthModule {

  String getFilter();

  String getFormatDN();

  String getFullNameAttributeName();

  String getUserIdAttributeName();

  String getEmailAttributeName();

  String getJabberAttributeName();

  String getVCSNameAttributeName();

  String getGroupsAttributeName();

  String getAccountExpiresAttributeName();

  String getUserAccountControlAttributeName();

  String getLockoutThresholdAttributeName();

  String getLockoutTimeAttributeName();

  String getLockoutDurationAttributeName();

  /**
   * Boolean wrapper, so an implementation may return null.
   */
  Boolean isUseBindUser();

  String getBindUserLogin();

  String getBindUserPassword();

  Boolean isReferralIgnored();

  Boolean isUserStatusIgnored();

  String getSyncInterval();
}
