/*
 * Wraps the projects property of XdOrganization in a shared read-only property reference whose get
 * returns that organization's projects mutable query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationBeforeFlushClosure3 : PropertyReference1Impl(XdOrganization::class.java, "projects", "getProjects()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdOrganization).projects
    }

}
