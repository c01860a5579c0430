/*
 * Base for an entity linking exactly one XdRole to a holder, stored as "JPAssignedRole"; deleting
 * the role cascades to it.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

abstract class XdAssignedRole(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAssignedRole>("JPAssignedRole")

    var role: XdRole by xdLink1(XdRole, onDelete = OnDeletePolicy.CASCADE)

    abstract var holder: XdAuthorityHolder
}
