/*
 * Sort property entity that always belongs to one XdMaxWorkInProgressCapacityConfig through a
 * required parent link, the opposite side of that config's optional sortProperty child.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent

open class XdSortProperty(entity: Entity) : XdEntity(entity) {
  companion object : XdNaturalEntityType<XdSortProperty>("SortProperty", storeContainer = LegacyStoreContainer)

  var capacityConfig: XdMaxWorkInProgressCapacityConfig by
    xdParent(XdSortPropertyCapacityConfigClosure2)
}
