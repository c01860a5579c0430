/*
 * Deferred factory for the optional to-one child link from XdGantt to XdGanttFieldConstraint. Each
 * invocation builds a new XdParentToOneOptionalChildLink from the stored opposite property and
 * database property names.
 */
package jetbrains.youtrack.gantt.persistent

import kotlin.reflect.KProperty1
import kotlinx.dnq.link.XdParentToOneOptionalChildLink
import kotlinx.dnq.util.entityType

class XdGanttSpecialInlinedXdChild01DefaultClosure(
  private val oppositeLink: KProperty1<XdGanttFieldConstraint, XdGantt?>,
  private val dbPropertyName: String?,
  private val dbOppositePropertyName: String?
) :
  () -> XdParentToOneOptionalChildLink<XdGantt, XdGanttFieldConstraint> {
  /**
   * The child entity type is resolved from XdGanttFieldConstraint's class. Null property names are
   * passed to the link unchanged.
   */
  override fun invoke() =
    XdParentToOneOptionalChildLink<XdGantt, XdGanttFieldConstraint>(
      XdGanttFieldConstraint::class.entityType,
      oppositeLink,
      dbPropertyName,
      dbOppositePropertyName
    )
}
