package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.OrganizationRole

/**
 * Reads organization roles through the API-level user.
 */
internal object EventMappingConfigMapUserClosure8 : (User) -> Iterable<OrganizationRole> {
    override fun invoke(p0: User) = p0.getOrganizationRoles()
}
