/*
 * Controls access to profile attribute prototypes by permission: reads and query filtering need
 * low-level-read, while updates and deletes need low-level.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

class JetPassProfileAttributePrototypeSecurity : Security<XdProfileAttributePrototype> {
    /**
     * A null entity is never readable, and the full flag does not change the result.
     */
    override fun canRead(xd: XdProfileAttributePrototype?, full: Boolean): Boolean =
        xd != null && hasPermission("jetbrains.jetpass.low-level-read")

    override fun canUpdate(xd: XdProfileAttributePrototype?) =
        hasPermission("jetbrains.jetpass.low-level")

    override fun canDelete(xd: XdProfileAttributePrototype?) =
        hasPermission("jetbrains.jetpass.low-level")

    /**
     * Without read permission, this returns an empty query of the same entity type.
     */
    override fun filter(unsecured: XdQuery<XdProfileAttributePrototype>): XdQuery<XdProfileAttributePrototype> =
        if (!hasPermission("jetbrains.jetpass.low-level-read")) unsecured.entityType.emptyQuery() else unsecured
}
