/*
 * Exposes UserGroup's subgroups getter as a singleton function reference returning Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapBaseGroupClosure9 : FunctionReferenceImpl(1, UserGroup::class.java, "getSubgroups", "getSubgroups()Ljava/lang/Iterable;", 0), (UserGroup) -> Any? {
    override fun invoke(p0: UserGroup) = p0.subgroups
}
