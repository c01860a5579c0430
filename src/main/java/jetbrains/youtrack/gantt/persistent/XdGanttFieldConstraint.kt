/*
 * Persistent constraint entity that ties one gantt to one custom field prototype, registered under
 * the "GanttFieldConstraint" entity name in LegacyStoreContainer.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

open class XdGanttFieldConstraint(entity: Entity) : XdGanttConstraint(entity) {
  companion object : XdNaturalEntityType<XdGanttFieldConstraint>("GanttFieldConstraint", LegacyStoreContainer)

  /**
   * Required link; CASCADE on target delete means deleting the referenced prototype also deletes
   * this constraint.
   */
  var prototype by xdLink1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CASCADE)

  /**
   * Child side of XdGantt::fieldConstraint, so the constraint belongs to its gantt and goes away
   * with it.
   */
  override var gantt: XdGantt by xdParent(XdGantt::fieldConstraint)
}
