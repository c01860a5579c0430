package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.gap.resource.metadata.Delegate

/**
 * The grouping of a time report, read from and written to the report's grouping links.
 */
internal object AbstractTimeReportGroupingClosure2 : () -> Delegate<AbstractTimeReport<*>, TimeReportsGrouping?> by {
    TimeReportsGroupingDelegate<AbstractTimeReport<*>>()
}
