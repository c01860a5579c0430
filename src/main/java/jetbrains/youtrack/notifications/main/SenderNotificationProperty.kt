/*
 * Entity-valued notification data property under the key from, with declared type User.
 */
package jetbrains.youtrack.notifications.main

import org.springframework.stereotype.Component

@Component("senderNotificationProperty")
class SenderNotificationProperty : EntityNotificationDataProperty {
    override val name = "from"
    override val type: String
        get() = "User"
}
