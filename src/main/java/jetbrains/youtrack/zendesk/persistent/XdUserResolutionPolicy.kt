/*
 * Declares a persistent enumeration entity, stored as UserResolutionPolicy in the legacy store,
 * with exactly two constants, FIXED_USER and CREATE_NEW.
 */
package jetbrains.youtrack.zendesk.persistent

import kotlinx.dnq.enumField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdUserResolutionPolicy(entity: Entity) : XdEnumEntity(entity) {
  companion object : XdEnumEntityType<XdUserResolutionPolicy>("UserResolutionPolicy", LegacyStoreContainer) {
    /**
     * Each enumField delegate registers a named constant, and the empty block sets no extra
     * properties on it.
     */
    val FIXED_USER by enumField {}

    val CREATE_NEW by enumField {}
  }
}
