/*
 * Rate report resource bound to XdVerifyRateReport entities; its data comes unchanged from
 * AbstractRateReport.
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.history.rate.XdVerifyRateReport

open class VerifyRateReport : AbstractRateReport() {
    override val xdEntity by entityDelegate<XdVerifyRateReport>()

    override val data: RateReportData?
        get() = super.data
}
