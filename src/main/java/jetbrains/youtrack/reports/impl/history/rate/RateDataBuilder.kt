/*
 * Builds a rate report from per-day counts of two kinds of issue events, which subclasses define
 * through the two series ids and three predicates. build calls init, then replays the events of
 * each issue in the report that was updated since from. handleEvent adds each event inside the
 * period to the matching day's DayData in data. Days with any count are then emitted as three
 * index-aligned lists. Their timestamps, along with from and till, are passed through the owner's
 * timezone.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.charisma.customfields.complex.state.singleStateFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.prototypes
import jetbrains.charisma.customfields.predefined.issueState
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.api.dates.getSameDateStartInUTC
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.persistent.timezone
import jetbrains.youtrack.reports.ReportCalculationException
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.history.DayDistributedDataBuilder
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.ge
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

abstract class RateDataBuilder(private val report: XdReport<*>, period: DatePeriod, now: Long) : DayDistributedDataBuilder<RateDataBuilder.DayData>(period, now) {

    protected abstract val positiveSeriesId: String
    protected abstract val negativeSeriesId: String

    protected abstract fun isPositive(event: Event): Boolean
    protected abstract fun isNegative(event: Event): Boolean
    protected abstract fun isInteresting(event: Event): Boolean

    fun build(calculator: ReportCalculationMonitor): RateReportDataJson {
        // Runs before any event is counted. handleEvent needs a DayData entry for the event's day
        // and throws if none exists.
        init()
        collectComplementaryEvents(calculator)

        val timestamps = mutableListOf<Long>()
        val positiveSeries = mutableListOf<Int>()
        val negativeSeries = mutableListOf<Int>()
        val reportTimeZone = report.owner.timezone()
        // Days where both counts are zero are skipped, so timestamps can have gaps. For example,
        // the days (0,0), (2,1), (0,3) yield two timestamps, positive [2,0] and negative [1,3].
        for ((dayTimestamp, dayData) in data) {
            if (dayData.isNotEmpty) {
                timestamps.add(getSameDateStartInUTC(dayTimestamp, reportTimeZone))
                positiveSeries.add(dayData.positive)
                negativeSeries.add(dayData.negative)
            }
        }

        return RateReportDataJson(
                timestamps,
                positiveSeries,
                negativeSeries,
                positiveSeriesId,
                negativeSeriesId,
                getSameDateStartInUTC(from, reportTimeZone),
                getSameDateStartInUTC(till, reportTimeZone)
        )
    }

    /**
     * isPositive is tested before isNegative, so an event matching both adds only to positive.
     */
    private fun handleEvent(event: Event) {
        if (!isInteresting(event)) return

        val timestamp = event.timestamp
        // The caller passes only events with from <= timestamp < till. If such an event still has
        // no day entry, the whole report calculation is aborted.
        val dayData = data[toDayStart(timestamp)] ?: throw ReportCalculationException("Can not handle event with timestamp out of report range")
        if (isPositive(event)) {
            dayData.positive++
        } else if(isNegative(event)){ // can not be positive and negative at the same time
            dayData.negative++
        }
    }

    private fun collectComplementaryEvents(monitor: ReportCalculationMonitor) {
        val queryReportIssues = reportsService.issuesOf(report)
        // Issues whose updated value is before from are never replayed.
        val selectedIssues = queryReportIssues.query(XdIssue::updated ge from)
        // Used only for progress. If it is zero, the loop body never runs, so the division below
        // cannot happen.
        val issuesCount = selectedIssues.size()
        var issuesCalculated = 0
        selectedIssues.asIterable().forEach { issue ->
            // events come newest first: skip those after the period, stop at the first one before it
            for (event in eventRollbackService.reconstructInMemoryReversedEvents(issue)) {
                val timestamp = event.timestamp
                // till is exclusive and from is inclusive.
                if (timestamp >= till)
                    continue
                if (timestamp < from) {
                    break
                }
                handleEvent(event)
            }
            // Integer percentage. For example, after 3 of 8 issues it reports 100*3/8 = 37, and it
            // reaches 100 on the last issue.
            issuesCalculated++
            monitor.setProgress(100 * issuesCalculated / issuesCount)
        }
    }

    override fun createDayData(): DayData = DayData()

    class DayData {
        internal var positive = 0
        internal var negative = 0

        val isNotEmpty: Boolean
            get() = positive != 0 || negative != 0
    }

    /**
     * Prefers the single-state prototype named after the issue State field in the default locale.
     * Failing that, it takes any prototype of that type, and otherwise it throws a localized
     * ReportCalculationException.
     */
    protected fun findStatePrototype(): XdCustomFieldPrototype {
        return XdCustomFieldPrototype.findPrototype(issueState.getFieldName(ILocalizer.DEFAULT_LOCALE), singleStateFieldType)
            ?: singleStateFieldType.prototypes.firstOrNull() ?:
            throw ReportCalculationException(localizer.localizedMsg("RateDataBuilder.No_field_of_type_State_found_in_your_YouTrack_instance"))
    }
}
