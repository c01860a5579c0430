/*
 * Activity for an entity removed from an issue, with a type that is always REMOVE and the removed
 * target as its payload.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.gaprest.Activity

open class EntityRemovedActivity(
  open val target: EntityRemovedTarget? = null,
  open val category: EventCategory? = null,
  override val author: User? = null,
  override val timestamp: Long = 0,
  private val rootIssue: Issue? = null
) : Activity() {
  override fun canAccess() = true

  /**
   * Joins target id and issue id, so "c1" and "2-5" give "c1.2-5"; both must be non-null.
   */
  override val id: String
    get() = this.target!!.id + "." + this.rootIssue!!.id

  override val type: String
    get() = "REMOVE"

  override val removed: Entity?
    get() = this.target
}
