/*
 * Provides a read-only property reference for organizationRoles on XdService; get casts the
 * receiver to XdService and returns its roles query.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x11 : PropertyReference1Impl(
    XdService::class.java,
    "organizationRoles",
    "getOrganizationRoles()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).organizationRoles
}
