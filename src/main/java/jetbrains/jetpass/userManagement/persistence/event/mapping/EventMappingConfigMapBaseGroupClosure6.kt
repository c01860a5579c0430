/*
 * Exposes UserGroup.getOrganizationRoles as a singleton function reference whose invoke returns
 * the Iterable named in the signature string, typed only as Any?.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.OrganizationRole
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapBaseGroupClosure6 : FunctionReferenceImpl(1, UserGroup::class.java, "getOrganizationRoles", "getOrganizationRoles()Ljava/lang/Iterable;", 0), (UserGroup) -> Any? {
    override fun invoke(p0: UserGroup) = p0.getOrganizationRoles()
}
