/*
 * Second singleton reference to the same XdIssue.project property, behaving like the first object.
 * get returns the receiver's project and set assigns one.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Typed reference to [XdIssue.getProject]
 */
internal object IssueListListenerContainerProcessPayloadProjectClosure2 : MutablePropertyReference1Impl(
        XdIssue::class.java,
        "project",
        "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;",
        0
) {
    /**
     * Both accessors cast blindly: a non-XdIssue receiver, or a null value passed to set, throws
     * instead of being ignored.
     */
    override fun get(receiver: Any?): XdProject? = (receiver as XdIssue).project
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).project = value as XdProject
    }
}
