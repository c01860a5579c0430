/*
 * Read-only property reference to IssueWorkItem.issue; it overrides only get, so unlike the
 * mutable references beside it, it offers no setter.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.PropertyReference1Impl

internal object IssueTimeTrackingRestDocClosure1x2x21 :
    PropertyReference1Impl(IssueWorkItem::class.java, "issue", "getIssue()Ljetbrains/charisma/persistent/Issue;", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).issue
}
