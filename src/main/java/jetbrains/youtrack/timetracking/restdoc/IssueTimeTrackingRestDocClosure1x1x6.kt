/*
 * Read-only property reference to a time tracker's enabled flag; get casts its receiver, so any
 * other receiver type fails.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueTimeTracker
import kotlin.jvm.internal.PropertyReference1Impl

object IssueTimeTrackingRestDocClosure1x1x6 : PropertyReference1Impl(IssueTimeTracker::class.java, "enabled", "getEnabled()Z", 0) {
    override fun get(receiver: Any?): Any? = (receiver as IssueTimeTracker).enabled
}
