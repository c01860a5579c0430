/*
 * Declares a String notification data property stored under key "error", registered as a Spring
 * component; its type is the simple class name "String".
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
class ErrorMessageNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val name: String get() = "error"
    override val type: String get() = String::class.java.simpleName
}
