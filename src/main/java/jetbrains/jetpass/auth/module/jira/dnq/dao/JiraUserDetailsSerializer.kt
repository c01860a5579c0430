/*
 * Bridges the Jira user-details API type and its stored entity for the generic user-details DAO.
 * createEntity makes a new entity from an API item, and updateEntity copies any non-null fields
 * onto an existing entity. wrapEntity turns an entity back into an API view, and
 * resolveUserDetails finds an existing entity by login within its module. The DAO container must
 * be injected before wrapEntity or resolveUserDetails is called.
 */
package jetbrains.jetpass.auth.module.jira.dnq.dao

import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraAuthModule
import jetbrains.jetpass.auth.module.jira.dnq.xd.XdJiraUserDetails
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.setIfNotNull
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

/**
 * The Jira module's details (login and full name) as the user details DAO makes, updates and finds them.
 */
@Component
class JiraUserDetailsSerializer : UserDetailsSerializer<JiraUserDetails, XdJiraUserDetails> {
    /**
     * This is injected by bean name and handed to every view that wrapEntity makes.
     */
    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    override val entityType = XdJiraUserDetails
    override val apiType = JiraUserDetails::class

    override fun createEntity(item: JiraUserDetails, setting: XdAuthModule?, user: XdUser): XdJiraUserDetails {
        // A null or empty login is rejected before any entity is created.
        if (item.login.isNullOrEmpty()) throw EmptyFieldException(JiraUserDetails::class.java.simpleName, "login")
        // The setting must be a Jira module. Null or any other module type ends in
        // ItemNotFoundException. The full name is not passed here.
        return XdJiraUserDetails.new(item.login, item.email, setting as? XdJiraAuthModule ?: throw ItemNotFoundException("Auth provider is not found"))
    }

    override fun updateEntity(xd: XdJiraUserDetails, item: JiraUserDetails) = with(xd) {
        // Null fields leave the stored value as it is, so an update can never clear the login or
        // full name.
        setIfNotNull(XdJiraUserDetails::login, item.login)
        setIfNotNull(XdJiraUserDetails::fullName, item.fullName)
        // An email is created or updated only when the item carries one.
        item.email?.let { createOrUpdateEmailContact(it.email, it.isVerified) }
        // This returns Unit so the result fits the overridden signature.
        Unit
    }

    override fun wrapEntity(xd: XdJiraUserDetails) = JetPassJiraUserDetails(xd, daoContainer)

    /**
     * This returns null when the item's module does not resolve to a Jira module. Otherwise it
     * returns the first entity of that module whose login matches.
     */
    override fun resolveUserDetails(item: JiraUserDetails): JiraUserDetails? = legacyTransactional {
        ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdJiraAuthModule)?.let { module ->
            XdJiraUserDetails.query((XdJiraUserDetails::login eq item.login) and (XdJiraUserDetails::authSetting eq module)).firstOrNull()?.toItem()
        }
    }
}
