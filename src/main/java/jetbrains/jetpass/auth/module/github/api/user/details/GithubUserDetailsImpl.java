/*
 * Mutable holder that adds login, full name and avatar strings to the inherited
 * BaseUserDetailsImpl state and returns them through the GithubUserDetails getters. Each setter
 * stores its argument unchanged, null included, and GithubdetailsJSON can copy such an object
 * field by field.
 */
package jetbrains.jetpass.auth.module.github.api.user.details;

import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public class GithubUserDetailsImpl extends BaseUserDetailsImpl implements GithubUserDetails {
	private String myLogin;
	private String myFullName;
	private String myAvatar;

	@Override
	public String getLogin() {
		return myLogin;
	}

	public void setLogin(String value) {
		myLogin = value;
	}

	@Override
	public String getFullName() {
		return myFullName;
	}

	public void setFullName(String value) {
		myFullName = value;
	}

	@Override
	public String getAvatar() {
		return myAvatar;
	}

	public void setAvatar(String value) {
		myAvatar = value;
	}
}
