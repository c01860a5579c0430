/*
 * Read-only reference to XdBaseUserGroup.subGroups; get casts the receiver and returns its mutable
 * subgroup query, and a receiver that is not a group fails the cast.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupBeforeFlushClosure7 : PropertyReference1Impl(XdBaseUserGroup::class.java, "subGroups", "getSubGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdBaseUserGroup).subGroups
    }
}
