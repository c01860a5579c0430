package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.UserGroup

/**
 * Reads the icon URL from the API-level group, not from the persisted entity.
 */
internal object EventMappingConfigMapBaseGroupClosure2 : (UserGroup) -> String {
    override fun invoke(p0: UserGroup) = p0.getIconUrl()
}
