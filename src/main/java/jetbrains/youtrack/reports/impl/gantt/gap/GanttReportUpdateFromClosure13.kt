/*
 * A function object that saves a report's work schedule config and returns what save() gives, or
 * null when there is no config.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.impl.gantt.gap.schedule.WorkScheduleConfig

internal object GanttReportUpdateFromClosure13 : (GanttReport) -> WorkScheduleConfig? {
    override fun invoke(it: GanttReport): WorkScheduleConfig? {
        return it.workScheduleConfig?.save()
    }
}
