/*
 * When an existing field provider is updated, flags every report that uses it as an axis or
 * aggregation so that the report is recalculated. Each report type is queried once for each field
 * that can point at a provider. Every matching query is passed to the shared invalidate helper.
 * Updates to providers that are still new are ignored.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdIndependentCumulativeFlowReport
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.distribution.transition.XdAbstractTransitionReport
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter

import org.springframework.stereotype.Service

@Service
class ReportAxisListener : SelfRegisteredXdListener<XdFieldProvider>() {

    /**
     * Walks the query lazily and sets requiresRecalculation on each report it yields; an empty
     * query changes nothing.
     */
    private fun XdQuery<out XdReport<*>>.invalidate() {
        asSequence().forEach { it.requiresRecalculation = true }
    }

    override fun updatedSync(old: XdFieldProvider, current: XdFieldProvider) {
        if (!current.isNew) {
            // A matrix report can match on both its row and its X axis, so it may be flagged
            // twice, which leaves it in the same state as flagging it once.
            XdMatrixReport.let { reports ->
                reports
                    .filter { it.rowFieldProvider link current }
                    .invalidate()

                reports
                    .filter { it.matrixX link current }
                    .invalidate()
            }

            XdAbstractTransitionReport
                .filter { it.aggregation link current }
                .invalidate()

            // Flat distribution reports match either by value equality on aggregationBy or by a
            // link from aggregationFieldProvider.
            XdFlatDistributionReport.let { reports ->
                reports
                    .filter { it.aggregationBy value current }
                    .invalidate()

                reports
                    .filter { it.aggregationFieldProvider link current }
                    .invalidate()
            }

            XdIndependentCumulativeFlowReport
                .filter { it.aggregation link current }
                .invalidate()

            XdTimeReport
                .filter { it.aggregation link current }
                .invalidate()
        }
    }
}
