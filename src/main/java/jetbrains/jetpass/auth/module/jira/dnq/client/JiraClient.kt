/*
 * Checks a username and password against JIRA and returns user details or null; failures are
 * thrown as AuthenticationException.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails

interface JiraClient {
    @Throws(AuthenticationException::class)
    fun requestJira(username: String, password: String): JiraUserDetails?
}
