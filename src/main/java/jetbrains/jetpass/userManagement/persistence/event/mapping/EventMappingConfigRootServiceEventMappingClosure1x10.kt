/*
 * Read-only property reference to XdRootService.projectRoles: get casts the untyped receiver and
 * returns its mutable query, and no set is defined.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigRootServiceEventMappingClosure1x10 : PropertyReference1Impl(XdRootService::class.java, "projectRoles", "getProjectRoles()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(_this: Any?) = (_this as XdRootService).projectRoles
}
