/*
 * Only a distinct entity type, VerifyRateReport; fields, aggregation policy and range all come
 * from the rate report.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.reports.impl.XdReportEntityType

/**
 * Issues verified and reopened per day.
 */
class XdVerifyRateReport(entity: Entity) : XdRateReport(entity) {
    companion object : XdReportEntityType<RateReportDataJson, XdVerifyRateReport>("VerifyRateReport")
}
