/*
 * Hands the plugged login migration each Jira user details record's stored login, for migrations
 * typed on that entity.
 */
package jetbrains.jetpass.auth.module.jira.dnq.migration

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraUserDetails
import jetbrains.jetpass.userManagement.persistence.migration.PluggedLoginMigration

class JiraLogin : PluggedLoginMigration<XdJiraUserDetails>(XdJiraUserDetails) {

    override fun getLogin(details: XdJiraUserDetails) = details.login
}
