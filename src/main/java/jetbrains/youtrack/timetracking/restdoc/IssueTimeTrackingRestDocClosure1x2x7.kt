/*
 * Mutable property reference to IssueWorkItem.text, a String according to its getter descriptor,
 * with reflective get and set.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IssueTimeTrackingRestDocClosure1x2x7 :
    MutablePropertyReference1Impl(IssueWorkItem::class.java, "text", "getText()Ljava/lang/String;", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).text

    /**
     * Null is allowed and stored as is, while a non-String value makes the cast throw
     * ClassCastException.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).text = value as String?
    }
}
