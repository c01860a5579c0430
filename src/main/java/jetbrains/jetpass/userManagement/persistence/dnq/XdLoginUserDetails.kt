/*
 * Stores a login name alongside the password details inherited from XdPasswordUserDetails; the
 * factory initialises the entity with the auth module before it assigns any credentials.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.xdRequiredStringProp

class XdLoginUserDetails(entity: Entity) : XdPasswordUserDetails(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdLoginUserDetails>("JPUsernamePasswordDetails") {
        fun new(login: String?, password: String?, authModule: XdAuthModule?): XdLoginUserDetails {
            return XdLoginUserDetails.new {
                init(authModule, null, false)
                // A null argument leaves that property unset, and because login is required, a
                // caller must set it before saving.
                if (login != null)
                    this.login = login
                if (password != null)
                    this.plainPassword = password
            }
        }
    }

    var login by xdRequiredStringProp()
}
