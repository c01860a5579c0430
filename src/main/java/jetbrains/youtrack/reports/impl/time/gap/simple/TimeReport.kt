/*
 * Exposes a stored time report as a REST entity. The `data` getter wraps the computed report data
 * in a tree of `TimeReportData`, groups and lines. `updateFrom` copies incoming settings onto the
 * stored report and replaces the attached field axes as a whole.
 */
package jetbrains.youtrack.reports.impl.time.gap.simple

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.boolean
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.gap.ReportAxis
import jetbrains.youtrack.reports.impl.time.gap.AbstractTimeReport
import jetbrains.youtrack.reports.impl.time.simple.timeReportDataService
import jetbrains.youtrack.reports.impl.time.simple.XdTimeReport

open class TimeReport : AbstractTimeReport<TimeReportData>() {
  override val xdEntity: XdTimeReport by entityDelegate()

  var bubbleWorkItems : Boolean by boolean()

  var attachedFields : Collection<ReportAxis> by directed_many(ReportAxis::class.java)

  /**
   * Returns null when the reports service has no data for this report yet. Otherwise the raw data
   * is first turned into a view and then wrapped.
   */
  override val data: TimeReportData? get() {
    val data = reportsService.tryGetData(xdEntity)
    return when (data != null){
      true ->  TimeReportData(timeReportDataService.newDataView(xdEntity, data))
      false ->  null
    }
  }

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)

    apply(that, TimeReport::bubbleWorkItems)
    // Existing axes are deleted before the incoming ones are applied, so the old set is not left
    // beside the new one.
    if (that.provides(TimeReport::attachedFields)) {
      attachedFields.forEach {
        it.delete()
      }

      applyCollection(that, TimeReport::attachedFields, { ReportAxis.updateFrom(it) })
    }
  }
}
