/*
 * Abstract base for work schedule settings kept in the legacy store, where every instance is owned
 * by exactly one XdGanttReport through a required parent link.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent

abstract class XdWorkScheduleConfig(entity: Entity) : XdEntity(entity) {
  companion object : XdNaturalEntityType<XdWorkScheduleConfig>("WorkScheduleConfig", storeContainer = LegacyStoreContainer)

  var report: XdGanttReport by
    xdParent(XdWorkScheduleConfigReportClosure2)
}
