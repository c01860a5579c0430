/*
 * Abstract REST entity stating why a message was delivered: name, type and target; always
 * accessible.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.RestInternal

@RestInternal
abstract class InboxMessageReason : Entity() {

  abstract val name: String
  abstract val type: String
  abstract val target: Entity

  override fun canAccess(): Boolean = true
}
