package jetbrains.youtrack.timetracking.liveupdate

import jetbrains.youtrack.event.persistent.TypedEvent

/**
 * Tells a subscriber that the work item of this id left its list; only the id is sent.
 */
open class RemoveWorkItemEvent(override val id: String) : TypedEvent(WorkItemEventType.WORK_ITEM_REMOVE)
