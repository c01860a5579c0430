/*
 * Declares the entity notification data property named tag, with type name Tag.
 */
package jetbrains.youtrack.notifications.main

import org.springframework.stereotype.Component

@Component("tagNotificationProperty")
class TagNotificationProperty : EntityNotificationDataProperty {
  override val name = "tag"

  override val type: String
    get() = "Tag"
}
