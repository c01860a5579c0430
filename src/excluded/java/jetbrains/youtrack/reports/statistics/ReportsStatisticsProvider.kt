/*
 * Gathers integer usage statistics about reports for the common statistics provider. These cover
 * counts from an intParams extension on the report query, tallies of reports per presentation, and
 * counts of agile boards that have recent sprint-based reports. Counters are filled inside
 * transactional blocks and then read into one map. Presentation tallies are keyed by enum ordinal,
 * and the published keys add up ordinals 0 and 1 across report kinds.
 */
package jetbrains.youtrack.reports.statistics

import java.util.concurrent.atomic.AtomicInteger

import jetbrains.charisma.statistics.StatisticsCommonParamsProvider
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.agile.burndown.XdSprintBasedBurndownReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdSprintBasedCumulativeFlowReport
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.distribution.matrix.gap.IssueReportPresentation
import jetbrains.youtrack.reports.impl.distribution.transition.XdAbstractTransitionReport

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.roughSize

import org.joda.time.DateTime
import org.springframework.stereotype.Service

@Service
class ReportsStatisticsProvider : StatisticsCommonParamsProvider {

    /**
     * Custom getter, so the whole map is rebuilt and the store is queried again on every read.
     */
    override val intParams: Map<String, Int> get() {
        val result = hashMapOf<String, Int>()
        val reports = transactional { XdReport.all() }
        result += transactional { reports.intParams }
        // Every ordinal gets a counter up front, so an entry exists even when no report uses that
        // presentation.
        val flatPresentations = FlatDistributionReportPresentation.values().associate { it.ordinal to AtomicInteger() }
        // Transition reports are tallied against FlatDistributionReportPresentation ordinals, so
        // this map has the same keys as the flat one.
        val transitionPresentations = FlatDistributionReportPresentation.values().associate { it.ordinal to AtomicInteger() }
        val matrixPresentations = IssueReportPresentation.values().associate { it.ordinal to AtomicInteger() }
        transactional {
            hashMapOf<String, AtomicInteger>().apply {
                reports.asSequence().forEach { report ->
                    getOrPut(report.entity.type) { AtomicInteger() }.incrementAndGet()
                    // Reports of other kinds give null and are skipped by the safe call, and so is
                    // a presentation value with no matching ordinal. Example: three flat and two
                    // transition reports at ordinal 1 make presentationPie 5.
                    when (report) {
                        is XdAbstractTransitionReport -> transitionPresentations[report.presentation]
                        is XdMatrixReport -> matrixPresentations[report.presentation]
                        is XdFlatDistributionReport -> flatPresentations[report.presentation]
                        else -> null
                    }?.incrementAndGet()
                }
            }
        }
        // Ordinals 0 and 1 must exist in each enum, or these lookups throw. Pie reads flat and
        // transition ordinal 1.
        result += mapOf(
                "presentationMatrix" to matrixPresentations[1]!!.get(),
                "presentationPie" to flatPresentations[1]!!.get() + transitionPresentations[1]!!.get(),
                "presentationBar" to matrixPresentations[0]!!.get() + flatPresentations[0]!!.get() + transitionPresentations[0]!!.get()
        )

        // Cutoff in epoch milliseconds, seven days before the current time; only reports created
        // after it count as active.
        val weekAgo = DateTime().minusDays(7).millis
        // Mapping to sprint and then to agile merges several reports on one sprint, and several
        // sprints on one board, into one board, and roughSize gives an approximate count. Example:
        // two reports on sprint A and one on sprint B, both on board X, count as 1.
        result += mapOf(
            "boardsWithActiveBurndown" to XdSprintBasedBurndownReport
                .query(XdSprintBasedBurndownReport::created gt weekAgo)
                .mapDistinct(XdSprintBasedBurndownReport::sprint)
                .mapDistinct(XdSprint::agile).roughSize(),
            "boardsWithActiveCumulative" to XdSprintBasedCumulativeFlowReport
                .query(XdSprintBasedCumulativeFlowReport::created gt weekAgo)
                .mapDistinct(XdSprintBasedCumulativeFlowReport::sprint)
                .mapDistinct(XdSprint::agile).roughSize()
        )

        return result
    }
}
