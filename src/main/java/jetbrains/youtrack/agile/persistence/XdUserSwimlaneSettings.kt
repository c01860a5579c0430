/*
 * Keeps one user's swimlane display choices for a sprint: which swimlane ids are hidden and
 * whether orphans are collapsed. Hidden ids are held in a separate sort-order entity, which the
 * companion's new creates with each record, and the two methods below read or change that order.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.order.XdSortOrder
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink1
import kotlinx.dnq.simple.xdBooleanProp
import kotlinx.dnq.xdParent

class XdUserSwimlaneSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserSwimlaneSettings>("UserSwimlaneSettings", LegacyStoreContainer) {
        override fun new(init: XdUserSwimlaneSettings.() -> Unit): XdUserSwimlaneSettings {
            // The sort order is assigned before the caller's init block runs, so init can already
            // use hiddenSwimlanes.
            return super.new { this.hiddenSwimlanes = XdSortOrder.new(); this.init() }
        }
    }

    var sprint by xdParent(XdSprint::swimlaneSettings)
    /**
     * Deleting the user cascades to delete this settings record.
     */
    var user by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * Deleting this record also deletes its hidden-swimlane order.
     */
    var hiddenSwimlanes by xdLink1(XdSortOrder, onDelete = OnDeletePolicy.CASCADE)

    var orphansCollapsed by xdBooleanProp()

    fun isSwimlaneHidden(swimlaneId: Long): Boolean =
            hiddenSwimlanes.getSortOrder().contains(swimlaneId)

    /**
     * Hiding puts the id at the head of the order, and unhiding removes it.
     */
    fun setSwimlaneHidden(swimlaneId: Long, hidden: Boolean) =
            if (hidden) hiddenSwimlanes.addToHead(swimlaneId)
            else hiddenSwimlanes.removeFromOrder(swimlaneId)
}
