package jetbrains.charisma.persistence.user.profile

import jetbrains.charisma.service.getUserProfileService
import jetbrains.gap.resource.Secured
import jetbrains.youtrack.core.security.Operation

/**
 * A profile that its own user may read and change; the profiles of others need the user permissions.
 */
interface SecuredUserProfile : UserProfile, Secured {
    override fun canAccess(): Boolean = getUserProfileService().isProfileAccessible(Operation.READ, user)

    override fun canUpdate(): Boolean = getUserProfileService().isProfileAccessible(Operation.UPDATE, user)
}
