package jetbrains.charisma.persistence.user.profile

import jetbrains.gap.resource.Entity

/**
 * The profiles of a user (users/{id}/profiles) as the REST docs show them: each profile plugin documents its part
 * as a property of this type (an extension property); UserProfilesResource serves each part by its name.
 */
abstract class UserProfiles : Entity()
