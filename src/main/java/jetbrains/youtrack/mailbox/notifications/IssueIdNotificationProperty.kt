/*
 * Declares a String notification data property stored under key "issueId", registered as a Spring
 * component; its type is the simple class name "String".
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
class IssueIdNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val type: String
        get() = String::class.java.simpleName
    override val name: String
        get() = "issueId"
}
