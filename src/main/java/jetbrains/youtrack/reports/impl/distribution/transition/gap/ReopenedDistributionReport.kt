/*
 * A reopened distribution report reuses the transition report behavior unchanged and binds it to
 * an XdReopenedDistributionReport entity; its data comes from the parent lookup.
 */
package jetbrains.youtrack.reports.impl.distribution.transition.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.distribution.flat.gap.FlatDistributionReportData
import jetbrains.youtrack.reports.impl.distribution.transition.XdReopenedDistributionReport

open class ReopenedDistributionReport : AbstractTransitionReport() {
  override val xdEntity: XdReopenedDistributionReport by entityDelegate()

  override val data: FlatDistributionReportData? get() = super.data
}
