/*
 * Read-only contract that adds identifier, full name and avatar strings to the generic user
 * details.
 */
package jetbrains.jetpass.auth.module.google.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

/**
 * User details
 */
public interface GoogleUserDetails extends UserDetails {
    String getIdentifier();
    String getFullName();
    String getAvatar();
}
