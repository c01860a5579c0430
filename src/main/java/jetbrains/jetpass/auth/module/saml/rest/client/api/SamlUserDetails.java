/*
 * Adds nameId, login and full name to the general user details contract.
 */
package jetbrains.jetpass.auth.module.saml.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

public interface SamlUserDetails extends UserDetails {
    String getNameId();

    String getLogin();

    String getFullName();
}
