/*
 * Exposes User.getOrganizationRoles as a singleton function reference; invoke returns the user's
 * organization roles Iterable typed as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.OrganizationRole
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUserClosure8 : FunctionReferenceImpl(1, User::class.java, "getOrganizationRoles", "getOrganizationRoles()Ljava/lang/Iterable;", 0), (User) -> Any? {
    override fun invoke(p0: User) = p0.getOrganizationRoles()
}
