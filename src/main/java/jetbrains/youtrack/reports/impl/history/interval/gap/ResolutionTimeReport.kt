/*
 * Resolution-time interval report that adds no stored fields of its own and loads its chart data
 * from the reports service.
 */
package jetbrains.youtrack.reports.impl.history.interval.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.history.interval.IntervalReportDataJson
import jetbrains.youtrack.reports.impl.history.interval.XdResolutionTimeReport

open class ResolutionTimeReport : AbstractIntervalReport() {
    override val xdEntity: XdResolutionTimeReport by entityDelegate()

    /**
     * Same lookup as the average-age report; a null result yields null data.
     */
    override val data: IntervalReportData? get() {
        val json = reportsService.tryGetData(xdEntity as XdReport<*>) as IntervalReportDataJson?
        return json?.let { IntervalReportData(it) }
    }
}
