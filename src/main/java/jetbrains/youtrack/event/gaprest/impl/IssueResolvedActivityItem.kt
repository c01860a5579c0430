package jetbrains.youtrack.event.gaprest.impl

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic

/**
 * An issue resolved or reopened: the resolution time before and after (null when unresolved).
 */
@RestPublic
class IssueResolvedActivityItem(_event: Event? = null) : ActivityItemImpl(_event) {
    override val removed: Any?
        get() = event.oldPropertyValue

    override val added: Any?
        get() = event.newPropertyValue
}
