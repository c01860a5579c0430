/*
 * Read-only reference to XdBaseUserGroup.users; get casts the receiver and hands back its mutable
 * query of users.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure6 : PropertyReference1Impl(XdBaseUserGroup::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).users
    }
}
