package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

/**
 * A dashboard shared with a user, group or team (the principal).
 */
class XdDashboardPermission(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdDashboardPermission>("JPDashboardPermission")

    var reference: XdDashboard by xdLink1(XdDashboard, onTargetDelete = OnDeletePolicy.CASCADE)
    var principal: XdAuthorityHolder by xdLink1(XdAuthorityHolder, onTargetDelete = OnDeletePolicy.CASCADE)
    /** The level of the share: READ or UPDATE. */
    var permission by xdStringProp()
}
