/*
 * The base class drives the parsing of a user-details JSON node. This subclass supplies a fresh
 * Jira details object and fills in the module-specific fields.
 */
package jetbrains.jetpass.auth.module.jira.dnq.serialization

import com.fasterxml.jackson.databind.JsonNode
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsDeserializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields
import jetbrains.jetpass.auth.module.dnq.serialization.getText
import jetbrains.jetpass.auth.module.jira.api.user.details.JiraUserDetailsImpl
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraAuthModule

/**
 * Reads the login and full name that JiraUserDetailsSerializer writes, for details of the given module.
 */
class JiraUserDetailsDeserializer(authModule: JiraAuthModule) : UserDetailsDeserializerBase<JiraUserDetailsImpl, JiraAuthModule>(JiraUserDetailsImpl::class.java, authModule) {
    override fun createUserDetailsImpl() = JiraUserDetailsImpl()

    /**
     * A field that is missing from the node is read as whatever getText returns for it.
     */
    override fun readModuleSpecificInfo(node: JsonNode, details: JiraUserDetailsImpl) {
        details.login = node.getText(UserDetailsFields.LOGIN)
        details.fullName = node.getText(UserDetailsFields.FULL_NAME)
    }
}
