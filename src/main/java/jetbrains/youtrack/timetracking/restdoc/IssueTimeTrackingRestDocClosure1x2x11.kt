/*
 * Mutable property reference to a work item's type: get reads it and set writes it through casts,
 * so the receiver must be a work item and the value must be a work item type or null.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import jetbrains.youtrack.timetracking.gaprest.WorkItemType
import kotlin.jvm.internal.MutablePropertyReference1Impl

object IssueTimeTrackingRestDocClosure1x2x11 : MutablePropertyReference1Impl(IssueWorkItem::class.java, "type", "getType()Ljetbrains/youtrack/timetracking/gaprest/WorkItemType;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as IssueWorkItem).type
    override fun set(receiver: Any?, value: Any?) {
        (receiver as IssueWorkItem).type = value as WorkItemType?
    }
}
