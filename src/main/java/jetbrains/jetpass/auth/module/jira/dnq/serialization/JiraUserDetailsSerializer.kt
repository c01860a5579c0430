/*
 * The base class writes the shared user-details fields, and this subclass adds the Jira-specific
 * ones.
 */
package jetbrains.jetpass.auth.module.jira.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsSerializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.writeFullName
import jetbrains.jetpass.auth.module.dnq.serialization.writeLogin
import jetbrains.jetpass.auth.module.jira.rest.client.api.JiraUserDetails

/**
 * Writes the login and full name that JiraUserDetailsDeserializer reads back.
 */
class JiraUserDetailsSerializer : UserDetailsSerializerBase<JiraUserDetails>(JiraUserDetails::class.java) {
    /**
     * The login and the full name are written in that order.
     */
    override fun writeModuleSpecificInfo(jgen: JsonGenerator, details: JiraUserDetails) {
        jgen.writeLogin(details.login)
        jgen.writeFullName(details.fullName)
    }
}
