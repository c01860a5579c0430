/*
 * Reports a work item's type change as the first unlinked and first linked type of the event, each
 * wrapped as a WorkItemType, or null when the event has no such link.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.gaprest.WorkItemType

/**
 * A change of the type of a work item: the type before and after.
 */
@RestPublic
open class WorkItemTypeActivityItem(_event: Event? = null) : SingleValueActivityItem<WorkItemType?>(_event) {
    /**
     * Only the first removed link counts; any further links of the event are ignored, and the same
     * holds for the added side below.
     */
    override val removed get() = event.removedLinks.firstOrNull()?.let {
        XodusDatabase.wrap(WorkItemType::class.java, it)
    }

    override val added get() = event.addedLinks.firstOrNull()?.let {
        XodusDatabase.wrap(WorkItemType::class.java, it)
    }
}
