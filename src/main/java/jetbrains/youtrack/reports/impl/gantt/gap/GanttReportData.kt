/*
 * Holds one Gantt report result: report-wide start, end and duration values stored through
 * delegated metadata properties, plus a task list that callers fill in.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import java.util.LinkedList
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.reports.impl.gap.ReportData

open class GanttReportData : ReportData() {
    /**
     * A constant id, so every instance reports the same identifier.
     */
    override val id: String
        get() = "ganttData"
    var reportStartDate: Long by long()
    var reportEndDate: Long by long()
    var reportActualEndDate: Long by long()
    var reportDurationMinutes: Int by integer()
    var reportActualDurationMinutes: Int by integer()

    /**
     * Starts empty and is never reassigned; callers fill it.
     */
    open val tasks: MutableList<GanttTask> = LinkedList()
}
