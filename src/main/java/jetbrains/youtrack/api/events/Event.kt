/*
 * Declares a read-only view of one activity event: what changed (property values or link sets), on
 * which target and container, by whom and when, plus its category and an optional parent event.
 */
package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Represents event which is marked to be displayed in activity.
 */
interface Event {
    val id: Long
    val activityId: String
    val memberName: String?
    val oldPropertyValue: Comparable<*>?
    val newPropertyValue: Comparable<*>?
    val removedLinks: Iterable<Entity>
    val addedLinks: Iterable<Entity>
    val target: Entity
    val timestamp: Long
    val type: XdEventType
    val author: XdUser
    val isPropertyChange: Boolean
    val marker: Byte
    val entity: Entity?
    val container: Entity
    val category: EventCategory
    val isVisible: Boolean
    val project: XdProject
    val parent: Event?
}
