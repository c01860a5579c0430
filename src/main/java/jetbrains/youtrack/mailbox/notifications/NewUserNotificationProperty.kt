/*
 * Declares the entity-valued notification variable "newUser", which is reported to templates with
 * the type name "User".
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.notifications.main.EntityNotificationDataProperty
import org.springframework.stereotype.Component

@Component
public class NewUserNotificationProperty : EntityNotificationDataProperty {

    override val name: String get() {
        return "newUser"
    }

    override val type: String get() {
        return "User"
    }

}
