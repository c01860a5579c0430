/*
 * Wraps the organizations property of XdBaseUserGroup, not XdOrganization, in a shared read-only
 * property reference that returns the group's organizations mutable query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationGroupsClosure2 : PropertyReference1Impl(XdBaseUserGroup::class.java, "organizations", "getOrganizations()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdBaseUserGroup).organizations
    }

}
