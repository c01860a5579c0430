/*
 * A transition distribution report backed by an XdAbstractTransitionReport entity, exposing its
 * time range, custom field, x-axis sort order, x-axis and presentation through property delegates.
 * Report data is not stored here but fetched from reportsService on each read. updateFrom copies
 * another report's state in a fixed order: the base Report fields first, then the simple and
 * linked properties, and the x-axis last, because the axis needs its own save-or-update handling.
 */
package jetbrains.youtrack.reports.impl.distribution.transition.gap

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.flat.FlatDistributionReportPresentation
import jetbrains.youtrack.reports.impl.distribution.flat.gap.FlatDistributionReportData
import jetbrains.youtrack.reports.impl.distribution.transition.XdAbstractTransitionReport
import jetbrains.youtrack.reports.impl.gap.IssueReportSortOrder
import jetbrains.youtrack.reports.impl.gap.axisSortOrderDelegate
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportAxis
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange
import kotlinx.dnq.toXd

open class AbstractTransitionReport() : Report<FlatDistributionReportData>() {
  override val xdEntity: XdAbstractTransitionReport by entityDelegate()

  var range: AbstractTimeRange? by nullableDelegate(AbstractTransitionReportRangeClosure2)
  var customField: CustomField? by directed(CustomField::class.java).by("customFieldPrototype")
  var xsortOrder: IssueReportSortOrder by delegate { axisSortOrderDelegate("xSortOrder") }
  var xaxis: ReportAxis? by directed(ReportAxis::class.java).by("xAxis")

  /**
   * Computed on every read: the entity is viewed as an XdReport<ColumnsDataJson> and passed to
   * tryGetData; a null result gives null data, otherwise the columns are wrapped together with
   * this report.
   */
  override val data: FlatDistributionReportData? get() = reportsService.tryGetData(entity.toXd<XdReport<ColumnsDataJson>>())?.let { FlatDistributionReportData(it, this) }

  var presentation: FlatDistributionReportPresentation by delegate(AbstractTransitionReportPresentationClosure2)

  /**
   * super runs first so that the base report fields are applied before the transition-specific
   * properties below.
   */
  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    apply(that, AbstractTransitionReportUpdateFromClosure, AbstractTransitionReportUpdateFromClosure2)
    applyLink(that, AbstractTransitionReportUpdateFromClosure3)
    apply(that, AbstractTransitionReportUpdateFromClosure4)
    apply(that, AbstractTransitionReportUpdateFromClosure5)
    // The axis is not copied by apply; it changes only when the incoming entity provides the axis
    // property.
    if (that.provides(AbstractTransitionReportUpdateFromClosure6)) {
      // The precondition is that any entity providing the axis property is an
      // AbstractTransitionReport with a non-null xaxis; otherwise the cast or the !! throws.
      val axis = (that as AbstractTransitionReport).xaxis!!
      // a missing axis is stored anew, an existing one is updated in place
      if (xaxis == null) {
        // The saved copy is assigned, so the link points at a stored axis rather than at the
        // incoming one.
        xaxis = axis.save()
      } else {
        xaxis!!.updateFrom(axis)
      }
    }
  }
}
