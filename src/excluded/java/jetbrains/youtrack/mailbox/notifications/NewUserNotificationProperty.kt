package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.notifications.main.EntityNotificationDataProperty
import org.springframework.stereotype.Component

@Component
public class NewUserNotificationProperty : EntityNotificationDataProperty {

    override fun getName(): String {
        return "newUser"
    }

    override fun getType(): String {
        // Declares the value as a user entity for templates that read this property.
        return "User"
    }

}
