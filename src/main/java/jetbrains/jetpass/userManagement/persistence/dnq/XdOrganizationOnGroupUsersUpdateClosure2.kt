/*
 * Wraps XdBaseUserGroup.users in one shared read-only property reference; passing a receiver of
 * any other type makes get throw ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationOnGroupUsersUpdateClosure2 : PropertyReference1Impl(XdBaseUserGroup::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdBaseUserGroup).users
    }

}
