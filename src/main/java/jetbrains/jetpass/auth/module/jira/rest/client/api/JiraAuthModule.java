/*
 * Adds no members; it only names a distinct external-password module type.
 */
package jetbrains.jetpass.auth.module.jira.rest.client.api;

import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule;

public interface JiraAuthModule extends ExternalPasswordAuthModule {
}
