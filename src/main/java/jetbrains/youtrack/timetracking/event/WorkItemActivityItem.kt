/*
 * Presents a work item event as a created/deleted activity item that always reports the event's
 * target as added and nothing as removed.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

@RestPublic
open class WorkItemActivityItem(_event: Event? = null) : CreatedDeletedActivityItem<IssueWorkItem>(_event) {
    /**
     * The target is read from the event once, on first use.
     */
    private val targetWorkItem: Entity by lazy {event.target}
    /**
     * The id is the target's id string with a fixed ".0-0" suffix.
     */
    override val id get() = "${targetWorkItem.toIdString()}.0-0"

    override val added: List<IssueWorkItem> get() = listOf(XodusDatabase.wrap(IssueWorkItem::class.java, targetWorkItem))
    override val removed: List<IssueWorkItem> get() = emptyList()
}
