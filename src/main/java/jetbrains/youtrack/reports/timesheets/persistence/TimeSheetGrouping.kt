package jetbrains.youtrack.reports.timesheets.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType

/**
 * How a timesheet groups its lines, given apart from the stored timesheet.
 */
data class TimeSheetGrouping(
        val groupBy: XdCustomFieldPrototype?,
        val groupByPresentation: String?,
        val anotherGroupBy: XdTimeReportGroupType?
)
