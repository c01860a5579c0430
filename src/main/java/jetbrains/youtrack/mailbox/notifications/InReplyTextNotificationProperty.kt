/*
 * Declares a String notification data property stored under key "inReplyToMessageText", registered
 * as a Spring component. Both getters return constants, so every read yields the same name and
 * type "String".
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
class InReplyTextNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val name: String
        get() {
            return "inReplyToMessageText"
        }
    override val type: String
        get() {
            return String::class.java.simpleName
        }
}
