package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdAggregationPolicy
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.history.XdAbstractHistoryReport
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1

/**
 * Per day, how many issues moved one way (fixed, resolved, verified) and how many the other way.
 */
abstract class XdRateReport(entity: Entity) : XdAbstractHistoryReport<RateReportDataJson>(entity) {
    companion object : XdReportEntityType<RateReportDataJson, XdRateReport>("RateReport")

    var aggregationPolicy by xdLink0_1(XdAggregationPolicy, onTargetDelete = OnDeletePolicy.CLEAR, onDelete = OnDeletePolicy.CASCADE)
}
