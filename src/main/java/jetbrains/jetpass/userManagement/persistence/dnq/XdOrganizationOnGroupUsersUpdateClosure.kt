/*
 * Provides a read-only property reference to the users query of XdBaseUserGroup; get casts its
 * receiver to XdBaseUserGroup before reading.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdOrganizationOnGroupUsersUpdateClosure : PropertyReference1Impl(XdBaseUserGroup::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    public override fun get(_this: Any?): Any? {
        return (_this as XdBaseUserGroup).users
    }

}
