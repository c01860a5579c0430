/*
 * Declares the read-only fields of one LDAP user on top of UserDetails; LdapUserDetailsImpl
 * implements them with stored values.
 */
package jetbrains.jetpass.auth.module.ldap.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.profile.JabberContact;

public interface LdapUserDetails extends UserDetails {
  String getUserid();
  String getFullName();
  String getChangePasswordUrl();
  JabberContact getJabber();
  String getVCSName();
  Iterable<String> getLdapGroupNames();
  String getUserStatus();
}
