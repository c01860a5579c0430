/*
 * The base class parses the shared user-details fields. This subclass makes a fresh LDAP details
 * object and fills in the user id, full name, jabber, VCS name and group names.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.serialization

import com.fasterxml.jackson.databind.JsonNode
import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsDeserializerBase
import jetbrains.jetpass.auth.module.dnq.serialization.UserDetailsFields
import jetbrains.jetpass.auth.module.dnq.serialization.getObject
import jetbrains.jetpass.auth.module.dnq.serialization.getText
import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule

/**
 * Reads what LdapUserDetailsSerializer writes, for details of the given module.
 */
class LdapUserDetailsDeserializer(authModule: LdapAuthModule) : UserDetailsDeserializerBase<LdapUserDetailsImpl, LdapAuthModule>(LdapUserDetailsImpl::class.java, authModule) {
    override fun createUserDetailsImpl() = LdapUserDetailsImpl()

    override fun readModuleSpecificInfo(node: JsonNode, details: LdapUserDetailsImpl) {
        details.userid = node.getText(UserDetailsFields.USER_ID)
        details.fullName = node.getText(UserDetailsFields.FULL_NAME)
        // The address sits under the JABBER key inside a nested JABBER object. When either level
        // is missing the result is null, and verification is unknown, so it is reported as null.
        details.jabber = node.getObject(UserDetailsFields.JABBER)?.getText(UserDetailsFields.JABBER)?.let {
            object : JabberContact {
                override val jabber: String? = it
                override fun isVerified(): Boolean? = null
            }
        }
        details.vcsName = node.getText(UserDetailsFields.VCS_NAME)
        // A missing group-names node gives null rather than an empty list, and each element is
        // taken as its text.
        details.ldapGroupNames = node.getObject(UserDetailsFields.GROUP_NAMES)?.map { it.asText() }
    }
}
