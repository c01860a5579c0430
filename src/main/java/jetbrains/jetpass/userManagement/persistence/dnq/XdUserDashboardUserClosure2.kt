/*
 * Gives read-only access to the dashboards query of an XdBaseUser; its type fits the opposite-link
 * parameter of the many-to-one link factory.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdUserDashboardUserClosure2 : PropertyReference1Impl(
    XdBaseUser::class.java, "dashboards", "getDashboards()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUser).dashboards
    }
}
