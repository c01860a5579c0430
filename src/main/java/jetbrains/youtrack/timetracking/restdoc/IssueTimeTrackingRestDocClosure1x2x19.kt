/*
 * Mutable property reference to IssueWorkItem.date, a Long according to the getDate()J descriptor,
 * with reflective get and set.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IssueTimeTrackingRestDocClosure1x2x19 :
    MutablePropertyReference1Impl(IssueWorkItem::class.java, "date", "getDate()J", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).date

    /**
     * Any Number is accepted and narrowed with toLong, so 3.9 is stored as 3; a null value fails
     * the cast.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).date = (value as Number).toLong()
    }
}
