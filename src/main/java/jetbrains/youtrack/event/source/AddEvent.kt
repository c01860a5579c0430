/*
 * Records that a target entity was added to a container entity; the base event gets the container,
 * while id, activity id and target all come from the target.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity

data class AddEvent(
        private val xdContainer: XdEntity,
        private val xdTarget: XdEntity,
        override val timestamp: Long,
        override val author: XdUser,
        override val category: EventCategory
) : AbstractDummyEvent(xdContainer.entity) {

    override val id: Long
        get() = xdTarget.entityId.localId

    override val activityId: String
        get() = xdTarget.xdId + ".0-0"

    override val target: Entity
        get() = xdTarget.entity

}
