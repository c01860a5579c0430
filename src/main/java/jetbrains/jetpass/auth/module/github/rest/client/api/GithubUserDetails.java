/*
 * Read-only contract that adds login, full name and avatar strings to the generic user details.
 */
package jetbrains.jetpass.auth.module.github.rest.client.api;

import jetbrains.jetpass.api.authority.details.UserDetails;

/**
 * User details
 */
public interface GithubUserDetails extends UserDetails {
	String getLogin();
	String getFullName();
	String getAvatar();
}
