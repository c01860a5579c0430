/*
 * Hand-written mutable property reference to IssueWorkItem.duration, so that reflective code can
 * read and write the duration through untyped get and set calls.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import jetbrains.youtrack.timetracking.periodField.DurationValue
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IssueTimeTrackingRestDocClosure1x2x17 :
    MutablePropertyReference1Impl(
        IssueWorkItem::class.java, "duration",
        "getDuration()Ljetbrains/youtrack/timetracking/periodField/DurationValue;", 0
    ) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).duration

    /**
     * A value that is not a DurationValue makes the cast throw ClassCastException, while null
     * passes the nullable cast and is stored as is.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).duration = value as DurationValue?
    }
}
