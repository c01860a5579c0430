/*
 * Adapts a stored Jira user-details entity to the REST API type. Each getter opens its own
 * transaction, so two getters called one after the other may see different states of the store.
 */
package jetbrains.jetpass.auth.module.jira.dnq.dao

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraUserDetails
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule

/**
 * Read-only Jira view of stored user details; every property read runs in a separate legacy transaction.
 */
class JetPassJiraUserDetails(xdDetails: XdJiraUserDetails, daoContainer: JetPassDAOContainer) :
    JetPassBaseUserDetails<XdJiraUserDetails>(xdDetails, daoContainer), JiraUserDetails {

    override fun getLogin(): String = legacyTransactional { xd.login }

    override fun getFullName(): String? = legacyTransactional { xd.fullName }

    /**
     * Null unless the details point to an external password module. The URL then comes from that
     * module's settings, not from the user, so all users of one module share it.
     */
    override fun getChangePasswordUrl(): String? = legacyTransactional { (xd.authSetting as? XdExternalPasswordAuthModule)?.getChangePasswordURL() }
}
