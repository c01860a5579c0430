/*
 * Wraps XdIssue.project as a mutable property reference, casting the untyped receiver to XdIssue
 * for each access.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdIssue.project
internal object XdProjectIssuesClosure2 : MutablePropertyReference1Impl(
    XdIssue::class.java,
    "project",
    "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;",
    0
) {
    /**
     * A receiver of any other type fails the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdIssue).project

    /**
     * The value must be a non-null XdProject, or the cast fails.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).project = value as XdProject
    }
}
