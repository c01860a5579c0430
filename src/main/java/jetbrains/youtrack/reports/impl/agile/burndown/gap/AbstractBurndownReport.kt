/*
 * Base class for burndown reports. It exposes the stored report entity and builds report data on
 * each read, pairing the fetched JSON with this report.
 */
package jetbrains.youtrack.reports.impl.agile.burndown.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.agile.burndown.XdBurndownReport
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.reportsService

abstract class AbstractBurndownReport: Report<BurndownReportData>() {
    override val xdEntity: XdBurndownReport by entityDelegate()

    override val data: BurndownReportData? get() {
        // When the service has no data yet, the result is null rather than an empty wrapper.
        val data = reportsService.tryGetData(xdEntity) ?: return null
        return BurndownReportData(data, this)
    }
}
