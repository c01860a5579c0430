/*
 * Rate report resource bound to XdResolveRateReport entities; its data comes unchanged from
 * AbstractRateReport.
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.history.rate.XdResolveRateReport

open class ResolveRateReport : AbstractRateReport() {
    override val xdEntity by entityDelegate<XdResolveRateReport>()

    override val data: RateReportData?
        get() = super.data
}
