/*
 * Exposes User.getProjectRoles as a singleton one-argument function reference whose result is
 * typed only as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.ProjectRole
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUserClosure6 : FunctionReferenceImpl(1, User::class.java, "getProjectRoles", "getProjectRoles()Ljava/lang/Iterable;", 0), (User) -> Any? {
    override fun invoke(p0: User) = p0.getProjectRoles()
}
