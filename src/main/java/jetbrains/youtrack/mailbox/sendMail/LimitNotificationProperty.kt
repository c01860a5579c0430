/*
 * Notification data property named "limit" with Int type, which notifyAdmin uses to pass the
 * workflow message limit into the notification.
 */
package jetbrains.youtrack.mailbox.sendMail

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty

import org.springframework.stereotype.Component

@Component
class LimitNotificationProperty : IdenticalSerializableNotificationDataProperty<Int> {

    override val name: String
        get() = "limit"

    override val type: String
        get() = Int::class.java.simpleName

}
