/*
 * A rate report kind with no fields or recalculation checks of its own, typed as
 * ResolveRateReport.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType

/**
 * Issues resolved and reopened per day.
 */
class XdResolveRateReport(entity: Entity) : XdRateReport(entity) {
    companion object : XdReportEntityType<RateReportDataJson, XdResolveRateReport>("ResolveRateReport")
}
