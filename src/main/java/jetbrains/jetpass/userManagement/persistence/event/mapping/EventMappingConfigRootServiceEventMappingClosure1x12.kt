/*
 * Read-only property reference to XdRootService.organizationRoles: get casts the untyped receiver
 * and returns its mutable query, and no setter is provided.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x12 : PropertyReference1Impl(XdRootService::class.java, "organizationRoles", "getOrganizationRoles()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).organizationRoles
}
