/*
 * Declares a String notification data property stored under key "fromEmail", registered as a
 * Spring component; its type is reported as "String".
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
class FromEmailNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val name: String get() = "fromEmail"
    override val type: String get() = String::class.java.simpleName
}
