/*
 * Serves as a property reference to a user's groups query; get casts its receiver to XdUser and
 * fails otherwise.
 */
package jetbrains.youtrack.core.persistent.user

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdUserGroupUsersClosure2 : PropertyReference1Impl(XdUser::class.java, "groups", "getGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdUser).groups
    }
}
