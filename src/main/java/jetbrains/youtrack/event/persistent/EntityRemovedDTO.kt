/*
 * Declares the data a removed-entity record exposes on top of IssueContainingDTO: target and
 * author ids, two timestamps, an event category, and a user-and-project access check.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

interface EntityRemovedDTO : IssueContainingDTO {
  val target: EntityId
  val created: Long
  val timestamp: Long
  val entityAuthor: EntityId
  val changeAuthor: EntityId
  val category: EventCategory
  fun isAccessible(user: XdUser, project: XdProject): Boolean
}
