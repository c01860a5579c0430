/*
 * Base for interval reports: adds an integer windowSize to the history report and copies it when
 * updating from another entity.
 */
package jetbrains.youtrack.reports.impl.history.interval.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.integer
import jetbrains.youtrack.reports.impl.history.gap.AbstractHistoryReport
import jetbrains.youtrack.reports.impl.history.interval.XdAbstractIntervalReport

open class AbstractIntervalReport : AbstractHistoryReport<IntervalReportData>() {
    override val xdEntity by entityDelegate<XdAbstractIntervalReport>()
    var windowSize: Int by integer()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // Parent fields are copied first; windowSize is then taken from that.
        this.apply(that, AbstractIntervalReport::windowSize)
    }
}
