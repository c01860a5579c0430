/*
 * Tracks each report's calculation state and decides whether stored report data can be served or
 * must be recomputed. tryGetData asks isOutdated, then either reads through reportsDataMapper or
 * calls resetAndTriggerCalculation, which clears the data and moves the report to CALCULATING
 * through reset. ready and error close a calculation, and afterCalculate stamps lastCalculated,
 * the time isOutdated measures against. accessibleReports builds a report query for a user by
 * unioning several filters, and issuesOf turns a report's query into an issue query run as the
 * report owner.
 */
package jetbrains.youtrack.reports

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.parser.requestBuilderFactory
import jetbrains.charisma.parser.search.ParseErrorException
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.RangeReport
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportState
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.elka.XdElkaReport
import jetbrains.youtrack.reports.impl.history.rate.XdRateReport
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.union
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class ReportsService {
    @Autowired
    private lateinit var reportsDataMapper: ReportsDataMapper

    /**
     * The result is a union: a base filter, then one branch per user group (all-users groups
     * excluded) taken from notOwn, then two user filters, with Closure4 applied to the whole
     * union.
     */
    fun accessibleReports(user: XdUser = xdLoggedInUser): XdQuery<XdReport<Any>> {
        val notOwn = XdReport.filter(ReportsServiceAccessibleReportsNotOwnClosure(user))

        var result = XdReport.filter(ReportsServiceAccessibleReportsResultClosure)
        // One union is added per group, so the query grows with the user's group count.
        for (group in user.userGroupsExcludingAllUserGroups.asSequence()) {
            result = result.union(notOwn.filter(ReportsServiceAccessibleReportsClosure1x1(group)))
        }
        return result
                .union(XdReport.filter(ReportsServiceAccessibleReportsClosure2(user)))
                .union(XdReport.filter(ReportsServiceAccessibleReportsClosure3(user)))
                .filter(ReportsServiceAccessibleReportsClosure4) as XdQuery<XdReport<Any>>

    }

    /**
     * From CALCULATING the report moves to ERROR, and report.error must already be set. From READY
     * it goes back to CALCULATING, not ERROR. ERROR, and NEW (no branch), stay unchanged.
     */
    fun error(report: XdReport<*>) {
        when (report.state) {
            XdReportState.CALCULATING -> {
                report.state = XdReportState.ERROR
                // afterError runs first, so a missing error throws before lastCalculated is
                // stamped, though state is already ERROR.
                afterError(report);
                afterCalculate(report)
            }
            XdReportState.READY -> report.state = XdReportState.CALCULATING
            XdReportState.ERROR -> { //do nothing
            }
        }
    }

    /**
     * Only a CALCULATING report becomes READY and gets stamped. Calls in other states are ignored.
     */
    fun ready(report: XdReport<*>) {
        when (report.state) {
            XdReportState.CALCULATING -> { //ok
                report.state = XdReportState.READY
                afterCalculate(report);
            }
            XdReportState.READY, XdReportState.ERROR -> { //error
            }
        }
    }

    /**
     * Moves NEW, READY or ERROR reports to CALCULATING, dropping a stored error first. A report
     * already CALCULATING is left alone, so a running calculation is not restarted.
     */
    fun reset(report: XdReport<*>) {
        when (report.state) {
            XdReportState.ERROR -> {
                report.clearError()
                report.state = XdReportState.CALCULATING
            }
            XdReportState.READY -> {
                report.state = XdReportState.CALCULATING
            }
            XdReportState.NEW -> {
                report.state = XdReportState.CALCULATING
            }
            XdReportState.CALCULATING -> {
                //wait please
            }
        }
    }

    /**
     * Clearing requiresRecalculation is needed, or isOutdated would report the fresh result as
     * outdated straight away.
     */
    private fun afterCalculate(report: XdReport<*>) {
        report.lastCalculated = System.currentTimeMillis()
        report.requiresRecalculation = false
    }

    private fun afterError(report: XdReport<*>) {
        if (report.error == null) {
            throw IllegalArgumentException(localizer.localizedMsg("Report.State.machine.Exception_type_was_not_specified"))
        }
    }

    /**
     * Returns null unless the report is current, READY and has data. For example, an outdated
     * READY report is reset to CALCULATING and the call returns null. If the read fails, the
     * mapper handles the exception and the report is recalculated.
     */
    fun <T, W : XdReport<out T>> tryGetData(report: W): T? {
        var result: T? = null;
        val outdated = isOutdated(report)

        // An outdated report that is already CALCULATING is neither reset nor read, and null is
        // returned.
        if (outdated && report.state != XdReportState.CALCULATING) {
            resetAndTriggerCalculation(report)
        } else if (!outdated && report.state == XdReportState.READY && report.hasData) {
            try {
                result = reportsDataMapper.read(report)
            } catch (e: Exception) {
                reportsDataMapper.handleReadException(e, report)
                resetAndTriggerCalculation(report)
            }
        }
        return result;
    }

    /**
     * With lastCalculated null, isOutdated returns false until the next calculation stamps it, so
     * repeated calls don't reset again. The changes are then flushed.
     */
    fun resetAndTriggerCalculation(report: XdReport<*>) {
        report.data = null;
        report.lastCalculated = null;
        reset(report);

        flush()
    }

    fun issuesOf(
            report: XdReport<*>,
            parseResult: IParseResult? = null,
            context: Context = Context(),
            sorted: Boolean = false): XdQuery<XdIssue> {

        // A supplied parseResult is used as is. Otherwise report.query is parsed over the report's
        // readable projects.
        val result = parseResult
                ?: parser.parse(report.readableProjects.asIterable(), report.query, context)

        result.syntaxErrors?.apply {
            if (isNotEmpty()) {
                throw ParseErrorException(toList(), context, "Report.query", "Can't parse report query")
            }
        }

        // The builder runs as the report owner, not the caller. Explicit sorting is added only
        // when requested and relevance sorting is not chosen.
        var builder = requestBuilderFactory.newRequestBuilder(result, context).me(report.owner).secure()

        if (sorted && !parseResultUtil.shouldSortByRelevance(report.owner, result, null)) {
            builder = builder.sort();
        }

        return builder.issues();
    }

    /**
     * A report never calculated (lastCalculated null) is never outdated. For example, an
     * XdTimeReport calculated 11 minutes ago has 660000 > 600000 ms, so it is outdated.
     */
    fun isOutdated(report: XdReport<*>): Boolean {
        val lastCalculation = report.lastCalculated ?: return false

        if (report.requiresRecalculation) {
            return true
        }

        val now = System.currentTimeMillis()

        if (report is RangeReport) {
            val range = report.findRange()

            if (range != null) {
                // A range that ended in the past and before the last calculation is fully covered
                // by the data, so time alone never makes it outdated.
                val to = range.getRange(now).to
                if (to < now && to < lastCalculation) {
                    return false
                }
            }
        }

        val interval = now - lastCalculation;

        val fast = report is XdElkaReport ||
                report is XdFlatDistributionReport ||
                report is XdRateReport ||
                report is XdMatrixReport ||
                report is XdTimeReport

        // Listed report types expire after 10 minutes. Others use invalidationInterval, where 0 or
        // -1 means they never expire by age.
        return if (fast) {
            interval > 10 * 60 * 1000 //10 min
        } else report.invalidationInterval.let { it != 0L && it != -1L && interval > it }
    }
}
