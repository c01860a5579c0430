/*
 * Provides a read-only property reference to the direct users query of XdProjectTeam; get throws
 * ClassCastException for any other receiver type.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationOnTeamUsersUpdateClosure2 : PropertyReference1Impl(XdProjectTeam::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdProjectTeam).users
    }

}
