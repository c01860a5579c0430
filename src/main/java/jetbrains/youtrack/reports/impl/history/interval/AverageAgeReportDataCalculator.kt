package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.impl.PeriodWithoutFuture
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

/**
 * The age of the issues at the end of each day of the report's range (up to now) while their field had one of the report's
 * values (with no field: while unresolved): the oldest, average and youngest, their maximum and average over the last
 * windowSize days, and how many issues took one of the values (positive) and left them (negative) that day.
 */
@Service("averageAgeReportDataCalculator")
class AverageAgeReportDataCalculator : ReportDataCalculator<IntervalReportDataJson, XdAverageAgeReport> {
    override val suitableReportTypes: List<XdReportEntityType<*, *>> = listOf(XdAverageAgeReport)

    override fun calculate(report: XdAverageAgeReport, monitor: ReportCalculationMonitor): IntervalReportDataJson {
        val now = System.currentTimeMillis()
        val period = PeriodWithoutFuture(report.range, now)
        val days = generateSequence(period.from) { it + DAY }.takeWhile { it < period.to }.toList()
        val ages = days.map { mutableListOf<Long>() }
        val entered = IntArray(days.size)
        val left = IntArray(days.size)
        fun dayOf(time: Long) = Math.floorDiv(time - period.from, DAY).toInt().takeIf { it in days.indices }
        reportsService.issuesOf(report).asSequence().forEach { issue: XdIssue ->
            spans(report, issue).forEach { (start, end) ->
                dayOf(start)?.let { entered[it]++ }
                dayOf(end)?.let { left[it]++ }
                days.forEachIndexed { i, day -> minOf(day + DAY, now).let { if (it > start && it <= end) ages[i].add(it - issue.created) } }
            }
        }
        monitor.progress = 100
        return intervalReportData(report, days, ages, entered.toList(), left.toList())
    }

    /** The times from which until which the issue had one of the values, its field's history read back from now. */
    private fun spans(report: XdAverageAgeReport, issue: XdIssue): List<Pair<Long, Long>> {
        val field = report.customFieldPrototype ?: return listOf(issue.created to (issue.resolved ?: Long.MAX_VALUE))
        val states = report.states.asSequence().map { it.entity.id }.toSet()
        val values = field.getValues(issue).mapNotNull { (it as? XdEntity)?.entity?.id }.toMutableSet()
        val spans = mutableListOf<Pair<Long, Long>>()
        var end = Long.MAX_VALUE
        eventRollbackService.reconstructInMemoryReversedEvents(issue).filter { it.memberName == field.id }.forEach { event ->
            val after = values.any { it in states }
            values.removeAll(event.addedLinks.map { it.id }.toSet())
            values.addAll(event.removedLinks.map { it.id })
            val before = values.any { it in states }
            if (after && !before) spans.add(event.timestamp to end)
            if (before && !after) end = event.timestamp
        }
        if (values.any { it in states }) spans.add(issue.created to end)
        return spans
    }

    companion object {
        private const val DAY = 86400000L
    }
}
