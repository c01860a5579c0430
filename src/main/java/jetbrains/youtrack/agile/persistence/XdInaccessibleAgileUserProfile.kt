/*
 * Defines a stored agile profile type whose owner is a superuser, and a companion factory that
 * creates one with its owner already set.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import kotlinx.dnq.XdNaturalEntityType

/**
 * Agile user profile whose owner is a superuser.
 */
class XdInaccessibleAgileUserProfile(entity: Entity) : XdAgileUserProfile(entity) {
  companion object : XdNaturalEntityType<XdInaccessibleAgileUserProfile>("InaccessibleAgileUserProfile", LegacyStoreContainer) {

    fun new(user: XdSuperUser, init: XdInaccessibleAgileUserProfile.() -> Unit = {}): XdInaccessibleAgileUserProfile {
      return new {
        // The owner is set before the caller's init block runs, so init can read it or replace it.
        owner = user
        init()
      }
    }
  }
}
