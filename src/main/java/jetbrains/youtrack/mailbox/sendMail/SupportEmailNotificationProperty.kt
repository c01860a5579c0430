/*
 * Declares a string-typed notification data property named "support_email" and registers it as a
 * Spring component for the notification framework.
 */
package jetbrains.youtrack.mailbox.sendMail

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component
class SupportEmailNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {

    override val name: String
        get() = "support_email"

    override val type: String
        get() = String::class.java.simpleName
}
