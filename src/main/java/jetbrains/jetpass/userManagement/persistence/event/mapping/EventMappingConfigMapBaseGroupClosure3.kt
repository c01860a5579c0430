/*
 * Singleton read-only property reference to XdBaseUserGroup.projectRoles, returning the mutable
 * query untyped.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapBaseGroupClosure3 : PropertyReference1Impl(
    XdBaseUserGroup::class.java, "projectRoles", "getProjectRoles()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    /**
     * Casting the receiver throws ClassCastException when it is not an XdBaseUserGroup.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).projectRoles
}
