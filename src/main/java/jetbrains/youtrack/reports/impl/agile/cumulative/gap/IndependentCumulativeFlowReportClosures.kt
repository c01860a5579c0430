/*
 * Holds the delegates and property references behind the independent cumulative flow report's REST
 * resource. They bind the range to the report's own link and give the report side of the series
 * link. The others name the fields that updateFrom takes over; the series are replaced rather than
 * merged.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative.gap

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange
import jetbrains.youtrack.reports.impl.gap.ranges.TimeRangeLinkDelegate

/**
 * The range is the report's own "range" link.
 */
internal object IndependentCumulativeFlowReportRangeClosure2 : () -> Delegate<IndependentCumulativeFlowReport, AbstractTimeRange?> by {
    /**
     * Each invocation makes a new delegate.
     */
    TimeRangeLinkDelegate<IndependentCumulativeFlowReport>()
}

/**
 * The report side of a series' parent link.
 */
internal val IndependentCumulativeFlowReportValuesClosure2 = BundleElementWithColor::report

internal val IndependentCumulativeFlowReportUpdateFromClosure = IndependentCumulativeFlowReport::range

internal object IndependentCumulativeFlowReportUpdateFromClosure2 : (IndependentCumulativeFlowReport) -> AbstractTimeRange? {
    /**
     * Reads the incoming report's range, which may be null.
     */
    override fun invoke(that: IndependentCumulativeFlowReport): AbstractTimeRange? = that.range
}

/**
 * The custom field whose values make up the series.
 */
internal val IndependentCumulativeFlowReportUpdateFromClosure3 = IndependentCumulativeFlowReport::customField

/**
 * Refers to the same values property as the next declaration.
 */
internal val IndependentCumulativeFlowReportUpdateFromClosure5 = IndependentCumulativeFlowReport::values

internal val IndependentCumulativeFlowReportUpdateFromClosure6 = IndependentCumulativeFlowReport::values

/**
 * The stored series are deleted and the series sent are stored anew, in their order.
 */
internal class IndependentCumulativeFlowReportUpdateFromClosure7(
        private val oldValue: List<BundleElementWithColor>,
        private val newValue: List<BundleElementWithColor>
) : (IndependentCumulativeFlowReport) -> Collection<BundleElementWithColor> {
    /**
     * Example: with old series [a, b] and new [c], a and b are deleted, c is saved and [c] is
     * returned.
     */
    override fun invoke(that: IndependentCumulativeFlowReport): Collection<BundleElementWithColor> {
        // The old series are deleted first, so none of them stays next to the new ones.
        oldValue.forEach { it.delete() }
        // Returns the saved series in the order they were sent; an empty list leaves the report
        // without series.
        return newValue.map { it.save() }
    }
}

/**
 * The aggregation policy, also taken over by updateFrom.
 */
internal val IndependentCumulativeFlowReportUpdateFromClosure8 = IndependentCumulativeFlowReport::aggregationPolicy
