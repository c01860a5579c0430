package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.xdParent

/**
 * A role that a service defines for itself: roles of the same key get its permissions when the
 * service is trusted or its roles are reset.
 */
class XdDefaultRole(entity: Entity) : XdBaseRole(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdDefaultRole>("JPDefaultRole")

    var service: XdService by xdParent(XdService::defaultRoles)

    override val presentation: String
        get() = key
}
