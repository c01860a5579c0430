/*
 * Rate report resource bound to XdFixRateReport entities; its data comes unchanged from
 * AbstractRateReport.
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.history.rate.XdFixRateReport

open class FixRateReport : AbstractRateReport() {
    override val xdEntity by entityDelegate<XdFixRateReport>()

    override val data: RateReportData?
        get() = super.data
}
