/*
 * Live update event types for work items, each with the string id it is known by.
 */
package jetbrains.youtrack.timetracking.liveupdate

import jetbrains.youtrack.event.liveupdate.EventType

enum class WorkItemEventType(override val id: String) : EventType {
    WORK_ITEM_UPDATE("workItemUpdate"),
    WORK_ITEM_REMOVE("workItemRemove")
}
