package jetbrains.youtrack.reports.impl.time

import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.reports.ReportsService
import jetbrains.youtrack.reports.impl.time.sheet.asTimeSheet
import jetbrains.youtrack.reports.timesheets.GroupMeta
import jetbrains.youtrack.reports.timesheets.TimeSheetsService
import jetbrains.youtrack.reports.timesheets.WorkItemWrapper
import org.springframework.beans.factory.annotation.Autowired

/**
 * Base of the calculators of the time reports: gives them the services that select the issues of a
 * report and build time sheets.
 */
abstract class TimeReportsCalculatorSupport<T, W : XdAbstractTimeReport<T>> : ReportDataCalculator<T, W> {

    @Autowired
    protected lateinit var reportsService: ReportsService

    @Autowired
    protected lateinit var timeSheetsService: TimeSheetsService

    /**
     * The work items of the report's issues within its range, as its time sheet selects them.
     */
    protected fun getWorkItems(report: W, cache: SecurityCache): Sequence<WorkItemWrapper> =
            timeSheetsService.findWorkItems(report.asTimeSheet(), cache)

    /**
     * The group of the work item by the report's grouping, as its time sheet groups it.
     */
    protected fun groupOf(report: W, item: WorkItemWrapper): GroupMeta = timeSheetsService.groupOf(report.asTimeSheet(), item)
}
