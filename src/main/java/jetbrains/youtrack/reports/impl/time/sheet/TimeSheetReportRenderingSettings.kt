/*
 * A Spring service that turns a time sheet report's calculated data into an export data source. It
 * fails through exportNotReady when no data is available yet.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.reportsService
import org.springframework.stereotype.Service
import webr.framework.controller.BaseApplication

@Service
class TimeSheetReportRenderingSettings : YoutrackReportRenderingSettings("TimeSheetReport", "TimeSheetReport.Display_Name") {

    override fun getExportDataSource(report: XdReport<*>): ExportDataSource {
        val timeSheetReport = report as XdTimeSheetReport
        // Trailing slashes are trimmed so that issue links can append paths, and the base URL may
        // be null.
        val baseUrl = xdNotificationsConfig.baseUrl?.trimEnd('/')
        val data = reportsService.tryGetData(report) ?: exportNotReady()
        // Grouping is on when groupingName is not empty. User view is on when the current request
        // has a userView parameter, whatever its value, and off when there is no request.
        return TimeSheetExportDataSource(
                data, timeSheetReport.groupingName.isNotEmpty(), timeSheetReport.scale,
                BaseApplication.getRequest()?.getParameter("userView") != null, report.name,
                TimeSheetReportRenderingSettingsGetExportDataSourceClosure(baseUrl))
    }
}
