/*
 * Abstract REST entity for an inbox message's subject, with optional target.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.RestInternal

@RestInternal
abstract class InboxSubject : Entity() {

  abstract val target: Entity?

  override fun canAccess(): Boolean = true
}
