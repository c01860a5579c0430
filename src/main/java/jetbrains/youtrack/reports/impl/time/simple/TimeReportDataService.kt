/*
 * Builds the data view of a time report, taking the line grouping from the current HTTP request.
 * The short overload gets a grouping id from findGrouping and passes it on, and
 * TimeReportDataView.of falls back to issue grouping when that id is null or unknown.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.reports.impl.time.LoggedWorkJson
import jetbrains.youtrack.reports.impl.time.XdTimeReportGroupType
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service
import webr.framework.controller.BaseApplication

@Service
class TimeReportDataService {

    fun newDataView(report: XdTimeReport, json: LoggedWorkJson) = newDataView(report, findGrouping(report), json)
    fun newDataView(report: XdTimeReport, lineFactoryId: String?, json: LoggedWorkJson): TimeReportDataView {
        // Work-item grouping is on only when a second grouping is set and it is not parent issue,
        // so a null second grouping gives false.
        val workItemGrouping = report.anotherGroupBy.let {
            it != null && it != XdTimeReportGroupType.PARENT_ISSUE
        }
        return TimeReportDataView.of(lineFactoryId, workItemGrouping, json, report.authors.asSequence())
    }

    fun findGrouping(report: XdTimeReport): String? {
        // When the report already groups by work author, the perUser parameter is ignored, since
        // splitting per user again would add nothing.
        val perUser = if (report.anotherGroupBy != XdTimeReportGroupType.WORK_AUTHOR) {
            val request = BaseApplication.getRequest()
            // If there is no request, or the parameter is missing or not "true", the value is
            // false, and the "line" parameter decides the grouping.
            request?.getParameter("perUser")?.toBoolean() ?: false
        } else {
            false
        }
        return if (perUser) {
            ByUserGrouping.id
        } else {
            BaseApplication.getRequest()?.getParameter("line")
        }
    }
}
