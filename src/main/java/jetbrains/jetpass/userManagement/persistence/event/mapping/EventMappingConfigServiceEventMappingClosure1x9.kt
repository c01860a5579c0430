/*
 * Provides a read-only property reference for projectRoles on XdService that has no setter; get
 * casts its receiver to XdService and returns the projectRoles query.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigServiceEventMappingClosure1x9 : PropertyReference1Impl(
    XdService::class.java,
    "projectRoles",
    "getProjectRoles()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdService).projectRoles
}
