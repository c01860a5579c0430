/*
 * Gives read-only access to the userDashboards query of an XdDashboard; its type fits the
 * opposite-link parameter of the parent-link factory.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdUserDashboardReferenceClosure2 : PropertyReference1Impl(
    XdDashboard::class.java, "userDashboards", "getUserDashboards()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard).userDashboards
    }
}
