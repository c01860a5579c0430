/*
 * Jackson target for JIRA user JSON; absent fields stay null.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

class JiraUserResponseJSON {
    var name: String? = null
    var emailAddress: String? = null
    var displayName: String? = null
}
