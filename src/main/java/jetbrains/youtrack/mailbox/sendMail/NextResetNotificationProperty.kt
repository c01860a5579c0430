/*
 * Notification data property named "next_reset" that carries the formatted next reset time as a
 * String and is set by notifyAdmin.
 */
package jetbrains.youtrack.mailbox.sendMail

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty

import org.springframework.stereotype.Component

@Component
class NextResetNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {

    override val name: String
        get() = "next_reset"

    override val type: String
        get() = String::class.java.simpleName

}
