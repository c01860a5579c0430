package jetbrains.youtrack.reports.impl

/**
 * A report over a time range; once its range is over, its data stays valid.
 */
interface RangeReport {
    fun findRange(): XdAbstractTimeRange?
}
