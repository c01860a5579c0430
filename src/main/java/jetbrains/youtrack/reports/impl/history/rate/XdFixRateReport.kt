/*
 * Adds nothing to the rate report but its own entity type, stored under the name FixRateReport.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType

/**
 * Issues fixed and reopened per day.
 */
class XdFixRateReport(entity: Entity) : XdRateReport(entity) {
    companion object : XdReportEntityType<RateReportDataJson, XdFixRateReport>("FixRateReport")
}
