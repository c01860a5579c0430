package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

/**
 * A user profile that nobody may read or change through the application; the statistics of the
 * users' settings leave such profiles out.
 */
class XdInaccessibleUserProfile(entity: Entity) : XdUserProfile(entity) {
    companion object : XdNaturalEntityType<XdInaccessibleUserProfile>("InaccessibleUserProfile", LegacyStoreContainer)
}
