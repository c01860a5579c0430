/*
 * Data holder for a nullable username, password and token.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class WebhookAuthDTO(val username: String?, val password: String?, val token: String?)
