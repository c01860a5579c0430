package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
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
}
