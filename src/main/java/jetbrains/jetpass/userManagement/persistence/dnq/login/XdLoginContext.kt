/*
 * Stores one login's request details (address, user agent, access time and an optional client
 * service id) as a DNQ entity under an XdAuthResults parent, built either from raw values or by
 * copying a LoginContext.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.login

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdLoginContext(entity: Entity) : XdEntity(entity) {
    /**
     * Neither factory below sets this parent link.
     */
    var authResults by xdParent(XdAuthResults::loginContext)

    var address by xdRequiredStringProp()
    var userAgent by xdRequiredStringProp()
    var accessTime by xdRequiredLongProp()
    /**
     * This is the only optional field, so it may stay null.
     */
    var clientServiceId by xdStringProp()

    /**
     * "JPLoginContext" is the stored entity type name, so changing it would stop existing records
     * from matching this class.
     */
    companion object : XdNaturalEntityType<XdLoginContext>("JPLoginContext", SpringStoreContainer) {
        fun new(
            address: String,
            userAgent: String,
            accessTime: Long,
            clientServiceId: String? = null
        ): XdLoginContext = new {
            this.address = address
            this.userAgent = userAgent
            this.accessTime = accessTime
            this.clientServiceId = clientServiceId
        }

        // Copies every LoginContext field through the other new, so a null clientServiceId stays
        // null.
        fun new(
            from: LoginContext
        ): XdLoginContext = new(
            address = from.address,
            userAgent = from.userAgent,
            accessTime = from.accessTime,
            clientServiceId = from.clientServiceId
        )
    }
}
