/*
 * Registers the CustomOrderSort entity type, a sort property subtype that adds no fields of its
 * own.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdCustomOrderSort(entity: Entity) : XdSortProperty(entity) {
    companion object : XdNaturalEntityType<XdCustomOrderSort>("CustomOrderSort", LegacyStoreContainer)
}
