/*
 * REST-facing base for rate reports that adds an aggregation policy to the history report. It
 * exposes the computed data wrapped in RateReportData, and subclasses supply their own persistent
 * entity type through xdEntity.
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.gap.ReportAggregationPolicy
import jetbrains.youtrack.reports.impl.history.gap.AbstractHistoryReport
import jetbrains.youtrack.reports.impl.history.rate.XdRateReport

import jetbrains.charisma.main.entityDelegate

abstract class AbstractRateReport : AbstractHistoryReport<RateReportData>() {
    var aggregationPolicy: ReportAggregationPolicy? by directed()

    open override val xdEntity by entityDelegate<XdRateReport>()

    override val data: RateReportData?
        get() {
            // Null when the service has no data for this report, and data is then null as well.
            val json = reportsService.tryGetData(xdEntity)
            return json?.let { RateReportData(json) }
        }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)

        // Acts only when the incoming entity provides the policy. An existing policy is updated in
        // place, a missing one is saved from the incoming value, and a null incoming policy
        // deletes the stored one.
        if (that.provides(AbstractRateReport::aggregationPolicy)) {
            (that as AbstractRateReport).aggregationPolicy?.let { thatAggregationPolicy ->
                aggregationPolicy?.let { it.updateFrom(thatAggregationPolicy) }
                        ?: run { aggregationPolicy = thatAggregationPolicy.save() }
            } ?: run {
                aggregationPolicy?.xdEntity?.delete()
            }
        }
    }
}
