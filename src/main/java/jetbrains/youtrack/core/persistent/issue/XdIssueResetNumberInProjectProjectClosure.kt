/*
 * Exposes an issue's project as a mutable property reference, so generic code can read or reassign
 * which project an issue belongs to.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to XdIssue::project
internal object XdIssueResetNumberInProjectProjectClosure : MutablePropertyReference1Impl(
    XdIssue::class.java, "project", "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdIssue).project

    /**
     * The cast is to a non-null XdProject, so null fails and the project cannot be cleared through
     * this reference.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).project = value as XdProject
    }
}
