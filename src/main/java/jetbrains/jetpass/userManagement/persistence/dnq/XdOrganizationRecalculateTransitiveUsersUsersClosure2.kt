/*
 * Provides a read-only property reference to XdProjectTeam.transitiveUsers, whose getter returns a
 * mutable query; get casts its receiver to XdProjectTeam first.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationRecalculateTransitiveUsersUsersClosure2 : PropertyReference1Impl(XdProjectTeam::class.java, "transitiveUsers", "getTransitiveUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdProjectTeam).transitiveUsers
    }

}
