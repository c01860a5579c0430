/*
 * Entity-valued notification data property under the key to, with declared type User.
 */
package jetbrains.youtrack.notifications.main

import org.springframework.stereotype.Component

@Component("recipientNotificationProperty")
class RecipientNotificationProperty : EntityNotificationDataProperty {
    override val name = "to"
    override val type: String
        get() = "User"
}
