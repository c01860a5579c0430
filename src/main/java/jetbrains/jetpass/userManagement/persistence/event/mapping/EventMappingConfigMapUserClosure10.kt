package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User

/**
 * Reads the name from the API-level user.
 */
internal object EventMappingConfigMapUserClosure10 : (User) -> String {
    override fun invoke(p0: User) = p0.name
}
