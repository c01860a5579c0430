package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.history.XdAbstractHistoryReport
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdIntProp

/**
 * How long the issues took over the range, averaged in a moving window of windowSize days.
 */
abstract class XdAbstractIntervalReport(entity: Entity) : XdAbstractHistoryReport<IntervalReportDataJson>(entity) {
    companion object : XdReportEntityType<IntervalReportDataJson, XdAbstractIntervalReport>("AbstractIntervalReport")

    var windowSize by xdIntProp()

    override fun requiresRecalculation(): Boolean =
        super.requiresRecalculation() || hasChanges(XdAbstractIntervalReport::windowSize)
}
