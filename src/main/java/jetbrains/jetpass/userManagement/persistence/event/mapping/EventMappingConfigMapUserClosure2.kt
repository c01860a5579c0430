package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.User
import java.util.Calendar

/**
 * Reads creation time from the API-level user as a Calendar, unlike the DateTime on the entity.
 */
internal object EventMappingConfigMapUserClosure2 : (User) -> Calendar {
    override fun invoke(p0: User) = p0.getCreationTime()
}
