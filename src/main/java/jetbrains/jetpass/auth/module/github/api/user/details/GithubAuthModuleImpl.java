/*
 * Mutable holder that adds two string settings, scope and allowed organizations, to the fields
 * inherited from ExternalOAuth2ModuleImpl and returns them through the GithubAuthModule getters.
 * The setters store values exactly as given, with no checks, so null is kept.
 */
package jetbrains.jetpass.auth.module.github.api.user.details;

import jetbrains.jetpass.auth.module.api.ExternalOAuth2ModuleImpl;
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule;

public class GithubAuthModuleImpl extends ExternalOAuth2ModuleImpl implements GithubAuthModule {
	private String scope;
	private String allowedOrganizations;

	@Override
	public String getScope() {
		return scope;
	}

	public void setScope(String value) {
		scope = value;
	}

	@Override
	public String getAllowedOrganizations() {
		return allowedOrganizations;
	}

	public void setAllowedOrganizations(String allowedOrganizations) {
		this.allowedOrganizations = allowedOrganizations;
	}
}
