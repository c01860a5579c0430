package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup

/**
 * Reads subgroups through the API-level group rather than the persisted query.
 */
internal object EventMappingConfigMapBaseGroupClosure9 : (UserGroup) -> Iterable<UserGroup> {
    override fun invoke(p0: UserGroup) = p0.getSubgroups()
}
