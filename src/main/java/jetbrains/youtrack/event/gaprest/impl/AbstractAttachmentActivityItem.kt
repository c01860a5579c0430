package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.rest.RestPublic

/**
 * An attachment added or removed: the attachment in added or removed, as the event says.
 */
@RestPublic
abstract class AbstractAttachmentActivityItem<T : jetbrains.gap.resource.Entity>(_event: Event? = null) : CreatedDeletedActivityItem<T>(_event) {
    protected abstract val attachments: List<T>

    override val added: List<T>
        get() = if (event.type == XdEventType.ADD) attachments else emptyList()

    override val removed: List<T>
        get() = if (event.type == XdEventType.REMOVE) attachments else emptyList()
}
