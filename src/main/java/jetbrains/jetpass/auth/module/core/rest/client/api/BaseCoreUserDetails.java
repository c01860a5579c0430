/*
 * Read view of core-module user details: Jabber contact, origin service, password and a nullable
 * password-change flag.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.profile.JabberContact;

public interface BaseCoreUserDetails extends UserDetails {

    JabberContact getJabber();

    Service getOriginService();

    Password getPassword();

    Boolean isPasswordChangeRequired();

}
