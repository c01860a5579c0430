/*
 * Works in three stages. First it lays out fixed 24-hour day ends over the period. Then, for each
 * issue, it fills a day-by-series grid of aggregators while stepping backwards through that
 * issue's field history. Finally it turns the sum in each grid cell into text for the JSON. The
 * grid, samples, is shared by the whole pass and is indexed by day and then by series index.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.persistent.timezone
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.impl.NumberAggregator
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.createAggregator
import jetbrains.youtrack.reports.impl.toValueType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.size
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

/**
 * The independent cumulative flow: for each day of the report's period up to now, the issues (or the sum of the
 * aggregation field) whose field had the value of each series at the end of that day. The field values of earlier
 * days are found by undoing the issue's changes of that field, newest first.
 */
@Service("cumulativeFlowReportCalculator")
class CumulativeFlowReportCalculator : ReportDataCalculator<CumulativeFlowReportDataJson, XdIndependentCumulativeFlowReport> {
    override val suitableReportTypes: List<XdReportEntityType<*, *>> = listOf(XdIndependentCumulativeFlowReport)

    override fun calculate(report: XdIndependentCumulativeFlowReport, monitor: ReportCalculationMonitor): CumulativeFlowReportDataJson {
        val now = System.currentTimeMillis()
        val period = report.datePeriod(now)
        // Day ends step by DAY from period.from while the day's start is at most min(to, now):
        // with from 0 and to 2.5 days, the ends are 1, 2 and 3 days, and the last lies past to.
        val dayEnds = generateSequence(period.from + DAY) { it + DAY }.takeWhile { it - DAY <= minOf(period.to, now) }.toList()
        val seriesIndex = report.seriesIndex
        val aggregationField = report.aggregationField
        // One aggregator per column per day; every value in seriesIndex must be below the column
        // count to index into this array.
        val samples = dayEnds.map { Array<NumberAggregator>(report.getColumnPresentations().size) { aggregationField.createAggregator() } }
        val prototype = report.customFieldPrototype
        val issues = report.issues
        val count = issues.size()
        issues.asSequence().forEachIndexed { done, issue ->
            val values = prototype.getValues(issue).filterIsInstance<XdField>().map { it.presentation }.toMutableList()
            val events = eventRollbackService.reconstructInMemoryReversedEvents(issue).filter { it.memberName == prototype.id }.iterator()
            var event: Event? = events.nextOrNull()
            // Days are walked newest first so the reversed events iterator only moves forward and
            // each event is undone once.
            for (day in dayEnds.indices.reversed()) {
                // undo the changes made after the end of the day
                while (event != null && event.timestamp >= dayEnds[day]) {
                    // Values are compared by presentation text, and removeAll drops every equal
                    // copy.
                    values.removeAll(event.addedLinks.map { it.toXd<XdField>().presentation })
                    values.addAll(event.removedLinks.map { it.toXd<XdField>().presentation })
                    event = events.nextOrNull()
                }
                // Values are still rolled back on days before creation, but the issue is counted
                // only on days that end after it was created.
                if (issue.created < dayEnds[day]) {
                    // distinct counts the issue once per series even when two of its values map to
                    // the same series; values with no series are ignored.
                    values.mapNotNull { seriesIndex[it] }.distinct().forEach { samples[day][it].aggregate(issue) }
                }
            }
            monitor.progress = 100 * (done + 1) / count
        }
        return CumulativeFlowReportDataJson(
                valueType = aggregationField.toValueType(),
                samples = samples.map { day -> day.map { it.aggregationStr ?: "0" } },
                from = period.from,
                till = period.to,
                columnNames = report.getColumnPresentations(),
                columnColors = report.columnColors,
                xlabel = report.getXLabel(),
                ylabel = aggregationField?.presentation ?: prototype.name,
                zoneId = timezone(report.owner).id
        )
    }

    private fun <T> Iterator<T>.nextOrNull(): T? = if (hasNext()) next() else null

    companion object {
        private const val DAY = 86400000L
    }
}
