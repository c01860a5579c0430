/*
 * Persistent base for history reports, holding one time range; a change to that range makes the
 * report stale on top of the base report's own checks.
 */
package jetbrains.youtrack.reports.impl.history

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink1

/**
 * A report on what happened to the issues within a time range.
 */
abstract class XdAbstractHistoryReport<T>(entity: Entity) : XdReport<T>(entity) {
    companion object : XdReportEntityType<Any, XdAbstractHistoryReport<Any>>("AbstractHistoryReport")

    /**
     * Required; deleting the report deletes its range as well.
     */
    var range: XdAbstractTimeRange by xdLink1(XdAbstractTimeRange, onDelete = OnDeletePolicy.CASCADE)

    override fun requiresRecalculation(): Boolean =
        super.requiresRecalculation() || hasChanges(XdAbstractHistoryReport<T>::range)
}
