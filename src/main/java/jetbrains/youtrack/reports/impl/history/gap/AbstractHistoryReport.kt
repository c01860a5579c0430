/*
 * REST view of a history report: it exposes the stored report's time range and, on update, copies
 * the base report fields before the range.
 */
package jetbrains.youtrack.reports.impl.history.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange
import jetbrains.youtrack.reports.impl.gap.ranges.TimeRangeLinkDelegate
import jetbrains.youtrack.reports.impl.history.XdAbstractHistoryReport

/**
 * Base for reports on what happened to the issues within a time range.
 */
abstract class AbstractHistoryReport<T : ReportData> : Report<T>() {
    override val xdEntity: XdAbstractHistoryReport<*> by entityDelegate()

    var range: AbstractTimeRange by TimeRangeLinkDelegate<AbstractHistoryReport<T>>()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // Only the range is handled here; every other field is left to the base update.
        apply(that, AbstractHistoryReport<T>::range)
    }
}
