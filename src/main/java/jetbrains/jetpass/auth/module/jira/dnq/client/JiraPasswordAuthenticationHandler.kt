/*
 * Password authentication for one JIRA auth module: each call creates a fresh client from the
 * factory and passes the credentials through. Null means JIRA rejected the credentials or returned
 * nothing, and request failures propagate as exceptions.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.UsernamePasswordCredentials
import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails

class JiraPasswordAuthenticationHandler(
        private val jiraSettings : XdJiraAuthModule,
        private val jiraClientFactory: JiraClientFactory
) : PasswordAuthenticationHandler<JiraUserDetails> {

    override fun authenticate(credentials: UsernamePasswordCredentials) : JiraUserDetails? =
            jiraClientFactory.createClient(jiraSettings).requestJira(credentials.username, credentials.password)
}
