/*
 * Record of a removed entity that keeps only its id, author and creation time.
 */
package jetbrains.youtrack.event.issue

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity

open class EntityRemovedTarget(
    open override val id: String = "",
    open val author: User? = null,
    open val created: Long = 0
) : Entity() {
  override fun canAccess() = true
}
