package jetbrains.youtrack.reports.impl.time

import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.ReportsService
import jetbrains.youtrack.reports.timesheets.TimeSheetsService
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
}
