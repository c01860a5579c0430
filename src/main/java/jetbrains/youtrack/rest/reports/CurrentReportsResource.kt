/*
 * Serves the logged-in user's reports over REST under /current/reports: it lists readable reports,
 * fetches one report with its parameters and optionally its computed data, triggers recalculation
 * and toggles a per-user pin. Every endpoint first requires a logged-in user, and the per-report
 * endpoints then check read access through assertCanRead before touching the report. The report
 * path parameter is turned into an XdReport by the reportById transformer. Stored data comes from
 * ReportsService and is wrapped by toDataJAXB into a bean class picked by the report's concrete
 * type. Time reports also pass through TimeReportDataService to build a data view.
 */
package jetbrains.youtrack.rest.reports

import javax.ws.rs.GET
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.reports.ReportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportState
import jetbrains.youtrack.reports.impl.agile.burndown.BurndownReportDataJson
import jetbrains.youtrack.reports.impl.agile.burndown.XdBurndownReport
import jetbrains.youtrack.reports.impl.agile.cumulative.CumulativeFlowReportDataJson
import jetbrains.youtrack.reports.impl.agile.cumulative.XdCumulativeFlowReport
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.MatrixReportDataJson
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.distribution.transition.XdAbstractTransitionReport
import jetbrains.youtrack.reports.impl.elka.ElkaReportDataJson
import jetbrains.youtrack.reports.impl.elka.XdElkaReport
import jetbrains.youtrack.reports.impl.history.interval.IntervalReportDataJson
import jetbrains.youtrack.reports.impl.history.interval.XdAbstractIntervalReport
import jetbrains.youtrack.reports.impl.history.rate.RateReportDataJson
import jetbrains.youtrack.reports.impl.history.rate.XdRateReport
import jetbrains.youtrack.reports.impl.time.LoggedWorkJson
import jetbrains.youtrack.reports.impl.time.simple.ByUserGrouping
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataService
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport
import jetbrains.youtrack.rest.filter.RedirectUnauthorized
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.sortedBy

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@Transactional
@Path("/current/reports")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@RedirectUnauthorized
class CurrentReportsResource : Resource {
    /**
     * Supplies the accessible reports and their stored data, and starts recalculation.
     */
    @Autowired
    private lateinit var reportsService: ReportsService

    /**
     * Renders the parameters object that goes into every full report response.
     */
    @Autowired
    private lateinit var reportParameters: ReportParametersRender

    /**
     * Used only for time reports, to look up their grouping and build the data view.
     */
    @Autowired
    private lateinit var timeReportsDataService: TimeReportDataService

    @GET
    @Produces("application/json;charset=UTF-8")
    fun get(): List<ReportBeanShort> {
        IsLoggedInSecurityConstraint.check()
        // Either the report-reading permission or the app-administration permission lets the list
        // through; a user with neither gets a 403 before any query runs.
        if (!xdLoggedInUser.hasPermission(Permission.READ_REPORT) && !xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)) {
            throw ForbiddenException()
        }
        // Sorting by name happens in the query, and canRead then filters each entity in memory, so
        // the list keeps name order but can be shorter than what accessibleReports returns.
        return reportsService.accessibleReports().sortedBy(XdReport<*>::name, true).asIterable().filter { it.canRead() }.map { ReportBeanShort(it) }
    }

    @GET
    @Path("/{report}")
    @Produces("application/json;charset=UTF-8")
    fun getReport(@Transformer("reportById") @PathParam("report") report: XdReport<*>,
                  @QueryParam("fields") fields: String?): ReportBean {
        IsLoggedInSecurityConstraint.check()
        assertCanRead(report)
        var data: ReportDataBean? = null
        var oldData: ReportDataBean? = null
        // Data is attached only when the caller names fields; if fields is null or empty, both
        // data slots stay null and only metadata and parameters are returned.
        if (fields != null && fields.isNotEmpty()) {
            // A READY report gets data only if reportData was requested, while an ERROR report
            // gets its error bean for any non-empty fields. For example, fields="id" fills data
            // for an ERROR report but not for a READY one.
            if ((fields.contains("reportData") && report.state == XdReportState.READY) || report.state == XdReportState.ERROR) {
                data = toDataJAXB(report)
            } else if (fields.contains("oldData") && report.state == XdReportState.CALCULATING) {
                oldData = toDataJAXB(report)
            }
        }
        return ReportWithDataBean(report, reportParameters.parametersOf(report), data, oldData)
    }

    @PUT
    @Path("/{report}/recalculate")
    fun recalculate(@Transformer("reportById") @PathParam("report") report: XdReport<*>): Response {
        IsLoggedInSecurityConstraint.check()
        assertCanRead(report)
        // Recalculation uses the same read check as viewing; no separate update permission is
        // checked here.
        reportsService.resetAndTriggerCalculation(report)
        return Response.ok().build()
    }

    @PUT
    @Path("/{report}/togglePinned")
    fun togglePinned(@Transformer("reportById") @PathParam("report") report: XdReport<*>): ReportBeanShort {
        IsLoggedInSecurityConstraint.check()
        assertCanRead(report)
        // Pinning is per user: the current user's flag is read and then inverted, and the returned
        // bean is built after the change.
        val user = xdLoggedInUser
        val pinned = report.isPinned(user)
        report.setPinned(!pinned, user)
        return ReportBeanShort(report)
    }


    /**
     * Throws a 403 with a localized message when the logged-in user cannot read the report; each
     * per-report endpoint calls it right after the login check.
     */
    private fun assertCanRead(report: XdReport<*>) {
        if (!report.canRead(xdLoggedInUser)) {
            throw ForbiddenException(localizer.localizedMsg("canRead.You_don_t_have_premissions_to_view_the_requested_report"));

        }
    }

    private fun toDataJAXB(report: XdReport<*>): ReportDataBean? {
        // ERROR reports go straight to an error bean without reading stored data.
        if (report.state == XdReportState.ERROR) {
            return ReportDataError(report)
        }

        // When no data is stored yet, the result is null, so the matching response field stays
        // empty.
        val data = reportsService.tryGetData(report) ?: return null

        // The report's concrete type picks both the bean and the expected data class. Flat
        // distribution and transition reports share FlatDistributionDataBean because both carry
        // ColumnsDataJson, and any type not listed yields null.
        return when (report) {
            is XdElkaReport -> CustomDistributionReportDataBean(report, data as ElkaReportDataJson)
            is XdFlatDistributionReport -> FlatDistributionDataBean(report, data as ColumnsDataJson)
            is XdAbstractTransitionReport -> FlatDistributionDataBean(report, data as ColumnsDataJson)
            is XdAbstractIntervalReport -> IntervalReportDataBean(report, data as IntervalReportDataJson)
            is XdRateReport -> RateReportDataBean(report, data as RateReportDataJson)
            is XdMatrixReport -> MatrixReportDataBean(report, data as MatrixReportDataJson)
            is XdBurndownReport -> BurndownDataBean(report, data as BurndownReportDataJson)
            is XdCumulativeFlowReport -> CumulativeFlowBean(report, data as CumulativeFlowReportDataJson)
            is XdTimeReport -> {
                // The time-report bean is told whether the report uses the per-user grouping,
                // found by comparing grouping ids.
                val perUser = ByUserGrouping.id == timeReportsDataService.findGrouping(report)
                TimeReportDataBean(report, timeReportsDataService.newDataView(report, data as LoggedWorkJson), perUser)
            }
            else -> null
        }

    }
}
