/*
 * Read-only property reference to XdOrganization.projects, returning the organization's mutable
 * query of projects; it offers no setter.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectOrganizationClosure2 : PropertyReference1Impl(
        XdOrganization::class.java, "projects", "getProjects()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdOrganization).projects
}
