/*
 * Immutable record of what is needed to recreate one event: when it happened, who did it if known,
 * the target entity, the related issue if any and the existing event entity if any.
 */
package jetbrains.youtrack.event.refactoring

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

data class EventRecreationStub(
  val timestamp: Long, val author: XdUser?, val target: Entity,
  val issue: XdIssue?, val event: Entity?
)
