/*
 * Read-only property reference to XdUserGroup.users, returning that group's mutable query of users
 * after casting the receiver.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdUserGroupsClosure2 :
    PropertyReference1Impl(XdUserGroup::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdUserGroup).users
}
