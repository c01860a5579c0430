/*
 * Deferred factory for the parent-to-many children link from XdGantt to its XdGanttMember
 * entities. Each invocation builds a new XdParentToManyChildrenLink.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

class XdGanttSpecialInlinedXdChildren0NDefaultClosure(
  private val oppositeLink: KProperty1<XdGanttMember, XdGantt?>,
  private val dbPropertyName: String?,
  private val dbOppositePropertyName: String?
) :
  () -> XdParentToManyChildrenLink<XdGantt, XdGanttMember> {
  /**
   * The trailing false is the link's last constructor flag and is the same for every link this
   * closure builds.
   */
  override fun invoke() =
    XdParentToManyChildrenLink<XdGantt, XdGanttMember>(
      XdGanttMember::class.entityType,
      oppositeLink,
      dbPropertyName,
      dbOppositePropertyName,
      false
    )
}
