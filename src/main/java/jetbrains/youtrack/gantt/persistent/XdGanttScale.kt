/*
 * Declares a stored enumeration entity type, "GanttScale", whose three constants are DAY, WEEK and
 * MONTH.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdGanttScale(entity: Entity) : XdEnumEntity(entity) {

  companion object : XdEnumEntityType<XdGanttScale>("GanttScale", LegacyStoreContainer) {
    /**
     * Each enumField declares one constant; the empty blocks set no extra properties.
     */
    val DAY by enumField {}
    val WEEK by enumField {}
    val MONTH by enumField {}
  }

}
