package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.security.ProjectRole

/**
 * Reads project roles through the API-level group rather than the persisted query.
 */
internal object EventMappingConfigMapBaseGroupClosure4 : (UserGroup) -> Iterable<ProjectRole> {
    override fun invoke(p0: UserGroup) = p0.getProjectRoles()
}
