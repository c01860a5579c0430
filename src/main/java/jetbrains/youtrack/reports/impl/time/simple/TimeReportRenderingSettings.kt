/*
 * Builds the export data source for a time report. It casts the report and fetches its computed
 * data, calling exportNotReady when none is available. It reads the grouping and display flags
 * from the current request's parameters, then packs them with a data view and the base URL into a
 * TimeReportExportContext.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.api.reports.ExportDataSource
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.reports.export.YoutrackReportRenderingSettings
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import jetbrains.youtrack.reports.impl.time.simple.export.TimeReportDataSource
import jetbrains.youtrack.reports.impl.time.simple.export.TimeReportExportContext
import jetbrains.youtrack.reports.reportsService

import org.springframework.stereotype.Service

@Service
class TimeReportRenderingSettings :
        YoutrackReportRenderingSettings("TimeReport", "TimeReport.Display_Name") {

    override fun getExportDataSource(report: XdReport<*>): ExportDataSource {
        val r = report as XdTimeReport
        // The trailing slash is removed, and the value stays null when no base URL is configured.
        val baseUrl = xdNotificationsConfig.baseUrl?.trimEnd('/')
        val data = reportsService.tryGetData(report) ?: exportNotReady()
        val grouping = TimeReportDataView.findGrouping(gapRequest?.getParameter("line"))
        // The workType and remainingTime flags are on whenever the parameter is present, whatever
        // its value, and off when there is no request.
        val showWorkTypes = gapRequest?.getParameter("workType") != null
        val showRemainingTime = gapRequest?.getParameter("remainingTime") != null
        val dataView = timeReportDataService.newDataView(r, data)
        val hasGroupingName = r.groupingName.isNotEmpty()
        // A second grouping counts only when it is set and is not PARENT_ISSUE.
        val hasAnotherGroups = r.anotherGroupBy != null && r.anotherGroupBy != XdTimeReportGroupType.PARENT_ISSUE
        val showWorkItemTypes = dataView.typeDurations.keys.toList()
        val context = TimeReportExportContext(grouping, showWorkTypes, showRemainingTime, showWorkItemTypes,
                data.fieldNames, hasGroupingName, hasAnotherGroups,
                TimeReportRenderingSettingsGetExportDataSourceContextClosure(baseUrl))
        return TimeReportDataSource(dataView, report.name, context)
    }
}
