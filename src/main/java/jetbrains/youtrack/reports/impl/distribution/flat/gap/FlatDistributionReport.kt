/*
 * Adapts a stored flat distribution report entity to a resource with an x axis, its sort order, an
 * optional aggregation policy and a pie or default presentation. Computed results come from
 * reportsService and are wrapped as FlatDistributionReportData bound to this report. updateFrom
 * merges an incoming report of the same shape into this one, copying simple properties directly
 * and merging or creating the nested axis and policy entities. The companion delegate keeps
 * presentation in an integer property and is also used by IssuePerAssigneeReport.
 */
package jetbrains.youtrack.reports.impl.distribution.flat.gap

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.XdFlatDistributionReport
import jetbrains.youtrack.reports.impl.gap.IssueReportSortOrder
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportAggregationPolicy
import jetbrains.youtrack.reports.impl.gap.ReportAxis
import jetbrains.youtrack.reports.impl.gap.axisSortOrderDelegate
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.toXd
import kotlin.reflect.KProperty

open class FlatDistributionReport : Report<FlatDistributionReportData>() {

  override val xdEntity: XdFlatDistributionReport by entityDelegate()

  var xsortOrder: IssueReportSortOrder by delegate { axisSortOrderDelegate("xSortOrder") }

  var xaxis: ReportAxis? by directed<ReportAxis>().by("xReportAxis")

  var aggregationPolicy: ReportAggregationPolicy? by directed<ReportAggregationPolicy>()

  open var presentation: FlatDistributionReportPresentation by delegate { PresentationDelegate }

  override val data: FlatDistributionReportData? get() {
    // When the service has no data for this report, the safe call yields null and no data object
    // is built.
    return (reportsService.tryGetData(entity.toXd<XdReport<*>>()) as ColumnsDataJson?)?.let { FlatDistributionReportData(it, this) }
  }

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    apply(that, FlatDistributionReport::xsortOrder)
    apply(that, FlatDistributionReport::presentation)

    // The incoming axis must be non-null here, or the !! throws; a missing local axis is saved as
    // a new entity, otherwise the existing one is updated in place.
    if (that.provides(FlatDistributionReport::xaxis)) {
      val thatAxis = (that as FlatDistributionReport).xaxis!!
      if (xaxis == null) xaxis = thatAxis.save()
      else xaxis!!.updateFrom(thatAxis)
    }

    if (that.provides(FlatDistributionReport::aggregationPolicy)) {
      val thatPolicy = (that as FlatDistributionReport).aggregationPolicy
      // A null incoming policy deletes the stored one; when no policy is stored, the safe call
      // yields null and the run block saves the incoming one.
      if (thatPolicy == null) aggregationPolicy?.xdEntity?.delete()
      else aggregationPolicy?.updateFrom(thatPolicy) ?: run { aggregationPolicy = thatPolicy.save() }
    }
  }

  companion object {
    // Stored as an integer property: 1 for PIE, 0 for DEFAULT
    object PresentationDelegate : PropertyDelegate<Report<*>, FlatDistributionReportPresentation>() {
      override fun getValue(thisRef: Report<*>, property: KProperty<*>): FlatDistributionReportPresentation {
        // Only a stored 1 gives PIE; 0, any other number or an unset property gives DEFAULT.
        val value = PrimitiveAssociationSemantics.get(thisRef.entity, name(property), Int::class.javaObjectType, null) as Int?
        return if (value == 1) FlatDistributionReportPresentation.PIE else FlatDistributionReportPresentation.DEFAULT
      }

      override fun setValue(thisRef: Report<*>, property: KProperty<*>, value: FlatDistributionReportPresentation) {
        // Values other than PIE and DEFAULT write nothing, so the stored number stays as it was.
        when (value) {
          FlatDistributionReportPresentation.PIE ->
            PrimitiveAssociationSemantics.set(thisRef.entity, name(property), 1, Int::class.javaObjectType)
          FlatDistributionReportPresentation.DEFAULT ->
            PrimitiveAssociationSemantics.set(thisRef.entity, name(property), 0, Int::class.javaObjectType)
          else -> {}
        }
      }
    }
  }
}
