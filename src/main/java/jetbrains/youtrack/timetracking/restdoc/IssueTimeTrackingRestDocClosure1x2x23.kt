/*
 * Mutable property reference to IssueWorkItem.usesMarkdown, a Boolean according to the Z
 * descriptor, read and written through untyped get and set.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IssueTimeTrackingRestDocClosure1x2x23 :
    MutablePropertyReference1Impl(IssueWorkItem::class.java, "usesMarkdown", "getUsesMarkdown()Z", 0) {
    override fun get(receiver0: Any?): Any? = (receiver0 as IssueWorkItem).usesMarkdown

    /**
     * The value must be a non-null Boolean, and anything else, null included, makes the cast
     * throw.
     */
    override fun set(receiver0: Any?, value: Any?) {
        (receiver0 as IssueWorkItem).usesMarkdown = value as Boolean
    }
}
