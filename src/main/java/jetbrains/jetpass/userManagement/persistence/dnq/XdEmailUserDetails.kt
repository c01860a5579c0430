/*
 * Password login details made for an email contact: the companion's new passes the auth module and
 * contact to the inherited init, and each login keeps a confirmation token.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.profile.EmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.xdStringProp

/**
 * Password logins whose name is an email address.
 */
class XdEmailUserDetails(entity: Entity) : XdPasswordUserDetails(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdEmailUserDetails>("JPEmailUserDetails") {
        /**
         * Either argument may be null and is passed to init as it is.
         */
        fun new(emailContact: EmailContact?, authModule: XdAuthModule?): XdEmailUserDetails = new {
            init(authModule, emailContact, false)
        }
    }

    var confirmationToken by xdStringProp()
}
