/*
 * Singleton read-only property reference to XdBaseUser.projectRoles; get casts its receiver and
 * returns the mutable query as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlin.jvm.internal.PropertyReference1Impl

internal object EventMappingConfigMapUserClosure5 : PropertyReference1Impl(
    XdBaseUser::class.java, "projectRoles", "getProjectRoles()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUser).projectRoles
}
