/*
 * Stores a Jira-backed external password authentication module as a persistent entity of type
 * "JiraAuthSetting". Login checks go to a handler built from this module and a shared Jira client
 * factory. User details are kept as JSON: serialization accepts only Jira user details, and
 * deserialization needs this entity wrapped by the DAO as its API module.
 */
package jetbrains.jetpass.auth.module.jira.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.PasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.serialization.deserialize
import jetbrains.jetpass.auth.module.dnq.serialization.serialize
import jetbrains.jetpass.auth.module.jira.dnq.client.JiraClientFactory
import jetbrains.jetpass.auth.module.jira.dnq.client.JiraPasswordAuthenticationHandler
import jetbrains.jetpass.auth.module.jira.dnq.serialization.JiraUserDetailsDeserializer
import jetbrains.jetpass.auth.module.jira.dnq.serialization.JiraUserDetailsSerializer
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlinx.dnq.toXd

/**
 * File-level bean delegates, so every module instance shares the same DAO container and client
 * factory.
 */
private val daoContainer by bean<JetPassDAOContainer>()

private val jiraClientFactory by bean<JiraClientFactory>()

@Suppress("unused")
class XdJiraAuthModule(entity: Entity) : XdExternalPasswordAuthModule(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdJiraAuthModule>("JiraAuthSetting") {
        /**
         * Both arguments may be null and are passed unchanged to the inherited init inside the
         * creation block.
         */
        fun new(name: String? = null, url: String? = null): XdJiraAuthModule = new {
            init(name, url)
        }
    }

    // A fresh handler is built on each call and is given this module together with the shared
    // client factory.
    override fun getAuthenticationHandler(): PasswordAuthenticationHandler<UserDetails> =
            JiraPasswordAuthenticationHandler(this, jiraClientFactory)

    override val supportsTwoFactorAuthentication: Boolean = true
    override val type: String = "Jira Auth"

    override fun serialize(userDetails: UserDetails): String? {
        // Any other UserDetails type raises IllegalArgumentException instead of being written as
        // JSON.
        if (userDetails !is JiraUserDetails) {
            throw IllegalArgumentException("Argument must be of type ${JiraUserDetails::class.java.simpleName}")
        }
        return serialize(JiraUserDetailsSerializer(), userDetails)
    }

    // Null input returns null without using the DAO; otherwise the entity is converted back to its
    // typed form, wrapped by the DAO and cast to JiraAuthModule, and "Jira" is passed along with
    // the JSON.
    override fun deserialize(jsonUserDetails: String?): UserDetails? =
            if (jsonUserDetails == null) null else deserialize(JiraUserDetailsDeserializer(daoContainer.jetPassAuthModuleDAO.wrapEntity(entity.toXd() as XdAuthModule) as JiraAuthModule), jsonUserDetails, "Jira")
}
