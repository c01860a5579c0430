package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdMutableSetProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * A user's login through an LDAP auth module: the directory's user id (what a login and a
 * synchronization match on), the full name and the VCS name read from the directory.
 */
class XdLdapUserDetails(entity: Entity) : XdBaseUserDetails(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdLdapUserDetails>("LdapUserDetails") {
        fun new(
            userId: String?,
            email: EmailContact?,
            fullName: String?,
            module: XdLdapAuthModule?
        ): XdLdapUserDetails = new {
            // The directory's email counts as verified only when the contact says so.
            init(module, email, email?.isVerified ?: false)
            // A null user id leaves the required property unset, so the flush fails unless it is
            // set before then.
            userId?.let { this.userId = it }
            this.fullName = fullName
        }
    }

    var userId by xdRequiredStringProp(trimmed = true)
    var fullName by xdStringProp(trimmed = true)
    var vcsName by xdStringProp(trimmed = true)

    private var groupNames by xdMutableSetProp<XdLdapUserDetails, String>("ldapGroupNames")
    private var rawAttributesJson by xdBlobStringProp<XdLdapUserDetails>("rawAttributes")

    /** The names of the directory groups the user was in at the last sign-in or synchronization. */
    var ldapGroupNames: Set<String>
        get() = groupNames
        set(value) { groupNames = value.toMutableSet() }

    /** The user's directory attributes as read, for the module's attribute mappings. */
    var rawAttributes: Map<String, String>
        get() = rawAttributesJson?.let { ObjectMapper().readValue<Map<String, String>>(it) }.orEmpty()
        set(value) { rawAttributesJson = ObjectMapper().writeValueAsString(value) }
}
