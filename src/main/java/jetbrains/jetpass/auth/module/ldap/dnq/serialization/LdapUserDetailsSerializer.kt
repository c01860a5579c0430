/*
 * The base class writes the shared user-details fields, and this subclass appends the
 * LDAP-specific ones.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.serialization

import com.fasterxml.jackson.core.JsonGenerator
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsSerializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.writeFullName
import jetbrains.jetpass.auth.module.dnq.serialization.writeGroupNames
import jetbrains.jetpass.auth.module.dnq.serialization.writeJabber
import jetbrains.jetpass.auth.module.dnq.serialization.writeUserId
import jetbrains.jetpass.auth.module.dnq.serialization.writeVCSName
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails

/**
 * Writes the user id, full name, jabber, VCS name and group names that LdapUserDetailsDeserializer reads back.
 */
class LdapUserDetailsSerializer : UserDetailsSerializerBase<LdapUserDetails>(LdapUserDetails::class.java) {
    /**
     * The fields are written in a fixed order; the reading side looks them up by key.
     */
    override fun writeModuleSpecificInfo(jgen: JsonGenerator, details: LdapUserDetails) {
        jgen.writeUserId(details.userid)
        jgen.writeFullName(details.fullName)
        jgen.writeJabber(details.jabber)
        jgen.writeVCSName(details.vcsName)
        jgen.writeGroupNames(details.ldapGroupNames)
    }
}
