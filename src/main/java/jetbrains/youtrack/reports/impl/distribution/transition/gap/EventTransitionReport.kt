/*
 * An event transition report adds two collections of bundle elements, stored as source and target
 * states, on top of the shared transition report. Its updateFrom runs the parent update first and
 * then replaces both collections from the other entity.
 */
package jetbrains.youtrack.reports.impl.distribution.transition.gap

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.reports.impl.distribution.flat.gap.FlatDistributionReportData
import jetbrains.youtrack.reports.impl.distribution.transition.XdEventTransitionReport
import jetbrains.youtrack.reports.impl.gap.Report

open class EventTransitionReport : AbstractTransitionReport() {
  override val xdEntity: XdEventTransitionReport by entityDelegate()

  var sourceValues: MutableCollection<BundleElement> by delegate(Report.valuesDelegateFactory).by("sourceStates")
  var targetValues: MutableCollection<BundleElement> by delegate(Report.valuesDelegateFactory).by("targetStates")

  /**
   * Delegates straight to the parent, so data comes from the same reportsService lookup.
   */
  override val data: FlatDistributionReportData? get() = super.data

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    // Each applyCollection call handles one of the two collections; the parent update has already
    // run.
    applyCollection(that, EventTransitionReportUpdateFromClosure, EventTransitionReportUpdateFromClosure2)
    applyCollection(that, EventTransitionReportUpdateFromClosure3, EventTransitionReportUpdateFromClosure4)
  }
}
