/*
 * Singleton read-only property reference to XdBaseUser.organizationRoles; a receiver that is not
 * an XdBaseUser makes get throw ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapUserClosure7 : PropertyReference1Impl(
    XdBaseUser::class.java, "organizationRoles", "getOrganizationRoles()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).organizationRoles
}
