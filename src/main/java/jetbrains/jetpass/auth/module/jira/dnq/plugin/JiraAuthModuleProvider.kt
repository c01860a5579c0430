/*
 * Maps the Jira auth module API type to its persisted XdJiraAuthModule entity for the
 * external-password provider base class. It creates entities from name and server URL, wraps them
 * with the container, and sets up new users from Jira user details.
 */
package jetbrains.jetpass.auth.module.jira.dnq.plugin

import jetbrains.jetpass.auth.module.jira.dnq.dao.JetPassJiraAuthModule
import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.dao.dnq.authModule.ExternalPasswordAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import org.springframework.stereotype.Component

@Component
class JiraAuthModuleProvider : ExternalPasswordAuthModuleProvider<
        JiraAuthModule,
        XdJiraAuthModule,
        JiraUserDetails>() {

    override val apiType = JiraAuthModule::class.java

    override val entityType = XdJiraAuthModule

    override fun createEntity(item: JiraAuthModule) = XdJiraAuthModule.new(item.name, item.serverUrl)

    override fun wrapEntity(xd: XdJiraAuthModule) = JetPassJiraAuthModule(xd, container)

    /**
     * A null derived name leaves the user's visible name untouched.
     */
    override fun setupNewUser(user: XdUser, detail: JiraUserDetails) {
        val visibleName = getVisibleName(detail)
        if (visibleName != null) {
            user.visibleName = visibleName
        }
    }

    private fun getVisibleName(details: JiraUserDetails): String? {
        // A blank full name counts as absent, so one made of spaces falls back to the login.
        val fullName = details.fullName?.takeIf { it.isNotBlank() }
        val visibleName = fullName ?: details.login

        // The domain is trimmed whichever source was chosen.
        return EmailUtils.trimDomain(visibleName)
    }

    /**
     * The new user's login is the Jira login with its domain trimmed.
     */
    override fun getNewUserLogin(detail: JiraUserDetails): String? = EmailUtils.trimDomain(detail.login)
}
