/*
 * Capacity config that holds a work-in-progress limit and an optional sort property child. Before
 * each flush it rejects a non-positive limit with a localized failure shown to the user.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.persistent.userFriendlyFail
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdIntProp

class XdMaxWorkInProgressCapacityConfig(entity: Entity) : XdCapacityConfig(entity) {
  companion object : XdNaturalEntityType<XdMaxWorkInProgressCapacityConfig>("MaxWorkInProgressCapacityConfig", storeContainer = LegacyStoreContainer)

  var maxWorkInProgress : Int by xdIntProp()

  override fun beforeFlush() {
    super.beforeFlush()
    /**
     * Zero fails as well as negative values.
     */
    if (maxWorkInProgress <= 0) {
      if (isRemoved) {
        // A removed entity is not passed to the failure as its subject.
        userFriendlyFail(localizer.localizedMsg("MaxWorkInProgressCapacityConfig.Max_work_in_progress_can_t_be_less_then_zero"))
      } else {
        // A live entity is passed along with the message, so the failure is tied to this config.
        userFriendlyFail(localizer.localizedMsg("MaxWorkInProgressCapacityConfig.Max_work_in_progress_can_t_be_less_then_zero"), this)
      }
    }
  }

  var sortProperty: XdSortProperty? by xdChild0_1(XdMaxWorkInProgressCapacityConfigSortPropertyClosure2)
}
