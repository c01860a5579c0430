/*
 * Singleton mutable property reference to XdIssue.project, usable where a Kotlin property
 * reference is needed. get reads the project and set replaces it on the receiver.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Typed reference to [XdIssue.getProject]
 */
internal object IssueListListenerContainerProcessPayloadProjectClosure : MutablePropertyReference1Impl(
        XdIssue::class.java,
        "project",
        "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;",
        0
) {
    /**
     * Any receiver that is not an XdIssue fails the cast, and in set a null value also fails its
     * non-null XdProject cast.
     */
    override fun get(receiver: Any?): XdProject? = (receiver as XdIssue).project
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).project = value as XdProject
    }
}
