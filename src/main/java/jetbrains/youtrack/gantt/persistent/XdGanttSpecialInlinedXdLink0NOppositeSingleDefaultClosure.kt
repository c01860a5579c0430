/*
 * Deferred factory for the one-to-many link from XdGantt to XdGanttUserSettings. Each invocation
 * builds a new XdOneToManyLink from the stored opposite property, property names and delete
 * policies.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToManyLink
import kotlinx.dnq.util.entityType

class XdGanttSpecialInlinedXdLink0NOppositeSingleDefaultClosure(
  private val oppositeLink: KProperty1<XdGanttUserSettings, XdGantt?>,
  private val dbPropertyName: String?,
  private val dbOppositePropertyName: String?,
  private val onDelete: OnDeletePolicy,
  private val onTargetDelete: OnDeletePolicy
) :
  () -> XdOneToManyLink<XdGantt, XdGanttUserSettings> {
  /**
   * Both delete policies are passed through exactly as given to the constructor. The final false
   * argument is the same for every link built here.
   */
  override fun invoke() =
    XdOneToManyLink<XdGantt, XdGanttUserSettings>(
      XdGanttUserSettings::class.entityType,
      oppositeLink,
      dbPropertyName,
      dbOppositePropertyName,
      onDelete,
      onTargetDelete,
      false
    )
}
