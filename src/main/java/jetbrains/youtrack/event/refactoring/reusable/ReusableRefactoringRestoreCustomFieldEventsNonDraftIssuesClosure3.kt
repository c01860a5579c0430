/*
 * Exposes the deleted flag of an XdIssue as a mutable property reference, casting the receiver to
 * XdIssue on reads and writes and the value to Boolean on writes.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ReusableRefactoringRestoreCustomFieldEventsNonDraftIssuesClosure3 :
    MutablePropertyReference1Impl(XdIssue::class.java, "deleted", "getDeleted()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdIssue).deleted
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).deleted = value as Boolean
    }
}
