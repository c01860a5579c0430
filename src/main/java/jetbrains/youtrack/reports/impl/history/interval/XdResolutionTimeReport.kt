package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType

/**
 * How long the issues resolved within the range took from creation to resolution.
 */
class XdResolutionTimeReport(entity: Entity) : XdAbstractIntervalReport(entity) {
    companion object : XdReportEntityType<IntervalReportDataJson, XdResolutionTimeReport>("ResolutionTimeReport")
}
