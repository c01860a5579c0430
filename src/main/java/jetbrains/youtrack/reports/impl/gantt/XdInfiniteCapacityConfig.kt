/*
 * Capacity config subtype with no fields or checks of its own, stored under the type name
 * InfiniteCapacityConfig in the legacy store.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdInfiniteCapacityConfig(entity: Entity) : XdCapacityConfig(entity) {
  companion object : XdNaturalEntityType<XdInfiniteCapacityConfig>("InfiniteCapacityConfig", storeContainer = LegacyStoreContainer)
}
