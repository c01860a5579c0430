/*
 * Singleton read-only property reference to XdBaseUserGroup.subGroups; get casts its receiver and
 * returns the subgroup query untyped.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapBaseGroupClosure8 : PropertyReference1Impl(
    XdBaseUserGroup::class.java, "subGroups", "getSubGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).subGroups
}
