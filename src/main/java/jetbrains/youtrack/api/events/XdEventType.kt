/*
 * Defines the persisted enum entity type EventType, registered with LegacyStoreContainer, whose
 * six constants ADD, REMOVE, MODIFY, MODIFY_PROPERTY, MODIFY_LINK and MODIFY_STUB are declared
 * through enumField delegates in the companion.
 */
package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdEventType(entity: Entity) : XdEnumEntity(entity) {
  companion object : XdEnumEntityType<XdEventType>("EventType", LegacyStoreContainer) {
    val ADD by enumField {}
    val REMOVE by enumField {}
    val MODIFY by enumField {}
    val MODIFY_PROPERTY by enumField {}
    val MODIFY_LINK by enumField {}
    val MODIFY_STUB by enumField {}
  }
}
