package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.OrganizationRole

/**
 * Reads organization roles through the API-level group rather than the persisted query.
 */
internal object EventMappingConfigMapBaseGroupClosure6 : (UserGroup) -> Iterable<OrganizationRole> {
    override fun invoke(p0: UserGroup) = p0.getOrganizationRoles()
}
