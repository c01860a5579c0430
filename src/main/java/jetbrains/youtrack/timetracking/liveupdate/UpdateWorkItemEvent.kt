/*
 * Event of type WORK_ITEM_UPDATE that carries one work item; its id is the item's id, or an empty
 * string when there is no item.
 */
package jetbrains.youtrack.timetracking.liveupdate

import jetbrains.youtrack.event.persistent.TypedEvent
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

open class UpdateWorkItemEvent(open val workItem: IssueWorkItem? = null) :
        TypedEvent(WorkItemEventType.WORK_ITEM_UPDATE) {
    override val id: String
        get() = workItem?.id ?: ""
}
