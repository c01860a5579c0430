/*
 * Serves a saved time sheet over REST: the whole report, one group, one line of a group, an
 * ungrouped total, and CSV or XLSX exports. Each call resolves its period from the 'from' and 'to'
 * request parameters, falling back to this month at UTC midnight. The full report is computed at
 * most once per instance and reused by doGet and the exports. Group, line and total calls instead
 * fetch a single group from TimeSheetsService.
 */
package jetbrains.youtrack.reports.timesheets.gap

import javax.servlet.http.HttpServletResponse
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Context

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.persistent.XdNamedRange
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.youtrack.api.reports.dataExporterFactory
import jetbrains.youtrack.gaprest.filters.getGapRequest
import jetbrains.youtrack.persistent.security.getPerRequestSecurityCache
import jetbrains.youtrack.reports.impl.time.gap.sheet.TimeSheetReportData
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetDataJson
import jetbrains.youtrack.reports.impl.time.sheet.TimeSheetExportDataSource
import jetbrains.youtrack.reports.impl.time.sheet.XdTimeSheetReportScale
import jetbrains.youtrack.reports.timesheets.GroupMeta
import jetbrains.youtrack.reports.timesheets.TempTimeSheetLine
import jetbrains.youtrack.reports.timesheets.TimeSheetTempGroup
import jetbrains.youtrack.reports.timesheets.TimeSheetsService
import jetbrains.youtrack.reports.timesheets.persistence.TimeSheetGrouping
import jetbrains.youtrack.reports.timesheets.persistence.XdTimeSheet
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC

import kotlin.LazyThreadSafetyMode
import kotlinx.dnq.query.toList

class TimeSheetDataResource(
        private val timeSheet: XdTimeSheet,
        private val top: Int,
        private val timeSheetsService: TimeSheetsService
) : EntityGetter<TimeSheetReportData> {

    /**
     * NONE means no locking. The first access builds the report at day scale for the current
     * period, and later accesses reuse it.
     */
    private val pureData: TimeSheetDataJson by lazy(LazyThreadSafetyMode.NONE) {
        val (from, to) = period
        timeSheetsService.calculate(
                timeSheet.asTimeSheet(from, to),
                top,
                getPerRequestSecurityCache(),
                XdTimeSheetReportScale.DAY
        )
    }

    /**
     * The `!!` throws if the date service has no THIS_MONTH range.
     */
    private val defaultPeriod: DatePeriod
        get() = dateFieldService.findDatePeriod(XdNamedRange.THIS_MONTH)!!

    val period: Pair<Long, Long>
        get() {
            val def = defaultPeriod
            // Each bound falls back on its own, so a request with only 'from' keeps the month's
            // end. A non-numeric value makes toLong throw.
            val from = getGapRequest()?.getParameter("from")?.toLong()
                    ?: def.from.toMidnightInUTC()
            val to = getGapRequest()?.getParameter("to")?.toLong()
                    ?: def.to.toMidnightInUTC()

            return from to to
        }

    override fun doGet() = TimeSheetReportData(pureData, timeSheet.isIssueView)

    @Path("/groups/{groupId}/{lineId}")
    @GET
    fun getLine(@PathParam("groupId") groupId: String, @PathParam("lineId") lineId: String): TimeSheetDataLine {
        val (from, to) = period
        val group = timeSheetsService.getGroupOf(
                timeSheet.asTimeSheet(from, to), groupId, getPerRequestSecurityCache()
        ) ?: throw NotFoundException()
        // Issue lines take precedence. A user line is used only when no issue line has this id,
        // and a miss in both throws NotFoundException.
        val issueLine = group.issuesConsumer.lines[lineId]
        val userLine = group.usersConsumer.lines[lineId]

        return TimeSheetDataLine((issueLine ?: userLine) ?: throw NotFoundException())
    }

    @Path("/groups/{groupId}")
    @GET
    fun getGroup(@PathParam("groupId") groupId: String): TimeSheetDataLine {
        val (from, to) = period
        val group = timeSheetsService.getGroupOf(
                timeSheet.asTimeSheet(from, to), groupId, getPerRequestSecurityCache()
        ) ?: throw NotFoundException()

        return toDataLine(group)
    }

    @Path("/total")
    @GET
    fun getTotal(): TimeSheetDataLine {
        val (from, to) = period
        // Passing three nulls clears the grouping, so the sheet is looked up under the NO_GROUPING
        // key.
        val group = timeSheetsService.getGroupOf(
                timeSheet.asTimeSheet(from, to, TimeSheetGrouping(null, null, null)),
                GroupMeta.NO_GROUPING.key, getPerRequestSecurityCache()
        ) ?: throw NotFoundException()

        return toDataLine(group)
    }

    private fun toDataLine(group: TimeSheetTempGroup): TimeSheetDataLine {
        // With no issue lines, an empty line built from the group's ticks is returned.
        if (group.issuesConsumer.lines.isEmpty()) {
            return TimeSheetDataLine(TempTimeSheetLine(group.ticks))
        }
        val result = TempTimeSheetLine(group.ticks)
        // The work items of every issue line are merged into one line, and null cells are skipped.
        // User lines are not read here.
        group.issuesConsumer.lines.values.forEach { line ->
            line.cells.flatMap { it ?: emptyList() }.forEach { item ->
                result.addWorkItem(item)
            }
        }
        return TimeSheetDataLine(result)
    }

    @GET
    @Produces("text/csv")
    fun exportCsv(@Context response: HttpServletResponse) {
        // The `!!` throws if no exporter is registered for this MIME type.
        val exporter = dataExporterFactory.forMime("text/csv")!!
        exporter.export(dataSource, response)
    }

    @GET
    @Produces("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    fun exportXlsx(@Context response: HttpServletResponse) {
        val exporter = dataExporterFactory.forMime("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")!!
        exporter.export(dataSource, response)
    }

    private val dataSource: TimeSheetExportDataSource
        get() {
            // Trailing slashes are stripped before the URL reaches the closure, and it stays null
            // when unset.
            val baseUrl: String? = xdNotificationsConfig.baseUrl?.trimEnd('/')
            // The user view is on whenever a 'userView' parameter is present, whatever its value.
            // The title lists the sheet's projects.
            return TimeSheetExportDataSource(pureData, timeSheet.hasGrouping, XdTimeSheetReportScale.DAY,
                    getGapRequest()?.getParameter("userView") != null,
                    "timesheet ${timeSheet.projects.toList().joinToString(transform = TimeSheetDataResourceDataSourceClosure)}",
                    TimeSheetDataResourceDataSourceClosure2(baseUrl)
            )
        }
}
