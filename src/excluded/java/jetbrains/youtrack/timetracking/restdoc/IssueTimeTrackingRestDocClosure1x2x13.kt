package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Mutable reference to IssueWorkItem.created, typed as a boxed Long. Set casts to Long?, so null
 * clears the value.
 */
object IssueTimeTrackingRestDocClosure1x2x13 : MutablePropertyReference1Impl(IssueWorkItem::class.java, "created", "getCreated()Ljava/lang/Long;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as IssueWorkItem).created
    override fun set(receiver: Any?, value: Any?) {
        (receiver as IssueWorkItem).created = value as Long?
    }
}
