/*
 * Builds a JiraClient bound to one JIRA auth module's settings.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule

interface JiraClientFactory {
    fun createClient(settings: XdJiraAuthModule) : JiraClient
}
