/*
 * Stores one user's pin flag for one project as a persistent entity; deleting the linked user or
 * project deletes the pin too.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink1

open class XdProjectPin(entity: Entity) : XdEntity(entity) {
    /**
     * A pin with this flag false still exists as an entity, so readers such as pinnedProjects must
     * filter on it.
     */
    var pinned by xdBooleanProp()
    var user by xdLink1(XdUser, onDelete = OnDeletePolicy.CASCADE)
    var project by xdLink1(XdProject, onDelete = OnDeletePolicy.CASCADE)

    companion object: XdNaturalEntityType<XdProjectPin>("ProjectPin", LegacyStoreContainer)
}
