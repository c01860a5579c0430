/*
 * Deferred factory for the optional to-one child link from XdGantt to XdGanttWipConstraint,
 * building a new link object on each invocation.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToOneOptionalChildLink
import kotlinx.dnq.util.entityType

class XdGanttSpecialInlinedXdChild01DefaultClosure2(
  private val oppositeLink: KProperty1<XdGanttWipConstraint, XdGantt?>,
  private val dbPropertyName: String?,
  private val dbOppositePropertyName: String?
) :
  () -> XdParentToOneOptionalChildLink<XdGantt, XdGanttWipConstraint> {
  /**
   * Resolves XdGanttWipConstraint's entity type from its class and passes the opposite property
   * and the possibly null names straight through.
   */
  override fun invoke() =
    XdParentToOneOptionalChildLink<XdGantt, XdGanttWipConstraint>(
      XdGanttWipConstraint::class.entityType,
      oppositeLink,
      dbPropertyName,
      dbOppositePropertyName
    )
}
