/*
 * Singleton read-only property reference to XdBaseUserGroup.organizationRoles.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapBaseGroupClosure5 : PropertyReference1Impl(
    XdBaseUserGroup::class.java, "organizationRoles", "getOrganizationRoles()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    /**
     * Returns the mutable query as Any?; a receiver of any other type makes the cast throw
     * ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).organizationRoles
}
