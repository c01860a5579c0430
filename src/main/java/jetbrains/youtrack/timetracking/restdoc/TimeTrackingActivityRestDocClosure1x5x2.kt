/*
 * Holds a callable reference to WorkItemTypeActivityItem's target member, so it can be passed as a
 * value.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.event.WorkItemTypeActivityItem

val TimeTrackingActivityRestDocClosure1x5x2 = WorkItemTypeActivityItem::target
