/*
 * Singleton read-only property reference to XdBaseUserGroup.users; get casts its receiver, so a
 * non-group receiver throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectTeamOnGroupUsersUpdateClosure : PropertyReference1Impl(
    XdBaseUserGroup::class.java,
    "users",
    "getUsers()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).users
}
