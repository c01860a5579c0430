/*
 * Declares the notification data property named password, whose value is a String; the type text
 * is the class's simple name, String.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty

import org.springframework.stereotype.Component

@Component
class PasswordNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val name: String get() = "password"

    override val type: String get() = String::class.java.simpleName

}
