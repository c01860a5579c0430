/*
 * Wraps XdOrganization.projects as a read-only property reference, so it has a getter and no
 * setter.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.XdOrganization

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to XdOrganization.projects
internal object XdProjectOrganizationClosure2 : PropertyReference1Impl(
    XdOrganization::class.java,
    "projects",
    "getProjects()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    /**
     * Returns the organization's live mutable project query; a receiver of any other type fails
     * the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdOrganization).projects
}
