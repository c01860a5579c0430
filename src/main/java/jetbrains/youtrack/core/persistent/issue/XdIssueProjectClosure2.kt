/*
 * Exposes a project's issues query as a read-only property reference, matching the KProperty1 over
 * XdProject that the parent link factory takes.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlin.jvm.internal.PropertyReference1Impl

// Reference to XdProject::issues
internal object XdIssueProjectClosure2 : PropertyReference1Impl(
    XdProject::class.java, "issues", "getIssues()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProject).issues
}
