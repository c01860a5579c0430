package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.ProjectRole

/**
 * Reads project roles through the API-level user.
 */
internal object EventMappingConfigMapUserClosure6 : (User) -> Iterable<ProjectRole> {
    override fun invoke(p0: User) = p0.getProjectRoles()
}
