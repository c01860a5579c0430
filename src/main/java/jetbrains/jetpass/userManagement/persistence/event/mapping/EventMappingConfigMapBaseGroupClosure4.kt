/*
 * Exposes UserGroup.getProjectRoles as a singleton function reference; the arity 1 given to
 * FunctionReferenceImpl matches the single UserGroup argument of invoke.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.ProjectRole
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapBaseGroupClosure4 : FunctionReferenceImpl(1, UserGroup::class.java, "getProjectRoles", "getProjectRoles()Ljava/lang/Iterable;", 0), (UserGroup) -> Any? {
    override fun invoke(p0: UserGroup) = p0.getProjectRoles()
}
