/*
 * Exposes an issues-per-project flat distribution report as a resource bound to its stored report
 * entity. Reading `data` asks the reports service for computed columns and wraps them with this
 * report, yielding null when nothing is available. `updateFrom` applies the base fields first,
 * then presentation, then the aggregation policy.
 */
package jetbrains.youtrack.reports.impl.distribution.flat.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.XdIssuesPerProjectReport
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportAggregationPolicy
import kotlinx.dnq.toXd

open class IssuePerProjectReport : Report<FlatDistributionReportData>() {

    override val xdEntity: XdIssuesPerProjectReport by entityDelegate()

    var aggregationPolicy: ReportAggregationPolicy? by directed()

    /**
     * Reads and writes go through the same presentation delegate that FlatDistributionReport's
     * companion defines, so both report kinds share one conversion.
     */
    open var presentation: FlatDistributionReportPresentation by delegate { FlatDistributionReport.Companion.PresentationDelegate }

    override val data: FlatDistributionReportData? get() {
        // The entity is passed to the service as a generic XdReport; a null result ends the getter
        // before any wrapper is built.
        val json = reportsService.tryGetData(entity.toXd<XdReport<*>>()) as ColumnsDataJson? ?: return null
        return FlatDistributionReportData(json, this)
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, IssuePerProjectReport::presentation)
        // When the incoming entity does not provide a policy, the current one is left untouched;
        // when it does, `that` is taken to be an IssuePerProjectReport.
        if (that.provides(IssuePerProjectReport::aggregationPolicy)) {
            val thatPolicy = (that as IssuePerProjectReport).aggregationPolicy
            // Missing policy removes ours; otherwise update it in place or store a copy of the given one
            when {
                thatPolicy == null -> aggregationPolicy?.xdEntity?.delete()
                aggregationPolicy != null -> aggregationPolicy?.updateFrom(thatPolicy)
                else -> aggregationPolicy = thatPolicy.save()
            }
        }
    }
}
