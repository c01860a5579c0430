package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to the nullable Long "updated" field, so a null value passes through get and
 * set unchanged.
 */
internal object IssueTimeTrackingRestDocClosure1x2x15 :
    MutablePropertyReference1Impl(IssueWorkItem::class.java, "updated", "getUpdated()Ljava/lang/Long;", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).updated

    /**
     * The cast to Long? throws ClassCastException for any other type, such as an Int.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).updated = value as Long?
    }
}
