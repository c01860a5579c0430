package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.rest.RestPublic

/**
 * A comment added or removed: the comment in added or removed, as the event says, and the group
 * its author is shown with.
 */
@RestPublic
abstract class AbstractCommentActivityItem<T : jetbrains.gap.resource.Entity>(_event: Event? = null) : CreatedDeletedActivityItem<T>(_event) {
    abstract val comment: T

    open val authorGroup: UserGroup?
        get() = null

    override val added: List<T>
        get() = if (event.type == XdEventType.ADD) listOf(comment) else emptyList()

    override val removed: List<T>
        get() = if (event.type == XdEventType.REMOVE) listOf(comment) else emptyList()
}
