/*
 * Read-only reference to the users query of XdBaseUserGroup; get casts the receiver and returns
 * that query object.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure2 : PropertyReference1Impl(XdBaseUserGroup::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).users
    }
}
