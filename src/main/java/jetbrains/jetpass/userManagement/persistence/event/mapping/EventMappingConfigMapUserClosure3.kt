/*
 * Singleton read-only property reference to XdBaseUser.dashboards; get casts the receiver and
 * returns the dashboards query untyped.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapUserClosure3 : PropertyReference1Impl(
    XdBaseUser::class.java, "dashboards", "getDashboards()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).dashboards
}
