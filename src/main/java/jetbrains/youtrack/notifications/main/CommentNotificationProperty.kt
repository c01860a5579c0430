/*
 * Declares the "comment" data slot, whose Entity value is stored as its entity id string.
 */
package jetbrains.youtrack.notifications.main

import org.springframework.stereotype.Component

@Component("commentNotificationProperty")
class CommentNotificationProperty : EntityNotificationDataProperty {
    override val name: String = "comment"
    override val type: String
        get() = "Comment"
}
