/*
 * Adapts a stored issues-per-assignee report entity to a resource with an optional aggregation
 * policy and a presentation kept through FlatDistributionReport's integer delegate. Its data is
 * the service's cached columns for this report, wrapped as FlatDistributionReportData. updateFrom
 * merges an incoming report: presentation is copied, and the policy is deleted, updated in place
 * or saved new.
 */
package jetbrains.youtrack.reports.impl.distribution.flat.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.XdIssuesPerAssigneeReport
import jetbrains.youtrack.reports.impl.distribution.flat.gap.FlatDistributionReport.Companion.PresentationDelegate
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportAggregationPolicy
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.toXd

open class IssuePerAssigneeReport : Report<FlatDistributionReportData>() {

  override val xdEntity: XdIssuesPerAssigneeReport by entityDelegate()

  var aggregationPolicy: ReportAggregationPolicy? by directed<ReportAggregationPolicy>()

  open var presentation: FlatDistributionReportPresentation by delegate { PresentationDelegate }

  override val data: FlatDistributionReportData? get() {
    // When the service has no data for this report, the result is null rather than an empty data
    // object.
    return (reportsService.tryGetData(entity.toXd<XdReport<*>>()) as ColumnsDataJson?)?.let { FlatDistributionReportData(it, this) }
  }

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    apply(that, IssuePerAssigneeReport::presentation)

    // The policy is touched only when the incoming entity provides it, so a partial update leaves
    // the stored policy alone.
    if (that.provides(IssuePerAssigneeReport::aggregationPolicy)) {
      val thatPolicy = (that as IssuePerAssigneeReport).aggregationPolicy
      if (thatPolicy == null) aggregationPolicy?.xdEntity?.delete()
      else aggregationPolicy?.updateFrom(thatPolicy) ?: run { aggregationPolicy = thatPolicy.save() }
    }
  }
}
