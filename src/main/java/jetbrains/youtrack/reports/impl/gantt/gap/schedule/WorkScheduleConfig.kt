package jetbrains.youtrack.reports.impl.gantt.gap.schedule

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.impl.gantt.gap.GanttReport
import jetbrains.youtrack.reports.impl.gantt.XdWorkScheduleConfig

/**
 * How a Gantt report finds when the work on an issue starts and is due, as the REST API shows it.
 * Readable and changeable with the report it belongs to.
 */
abstract class WorkScheduleConfig : DatabaseEntity() {
    override val xdEntity: XdWorkScheduleConfig by entityDelegate()

    val report: GanttReport? by readOnlyDelegate { XodusDatabase.wrap(GanttReport::class.java, xdEntity.report.entity) }

    override fun canAccess(): Boolean = xdEntity.report.canRead()

    override fun canUpdate(): Boolean = xdEntity.report.canUpdate()
}
