package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.notifications.main.EntityNotificationDataProperty

import org.springframework.stereotype.Component

@Component
class RuleMaintainerNotificationProperty : EntityNotificationDataProperty {
    /**
     * Name of the notification data entry holding the user entity.
     */
    override fun getName(): String = "ruleMaintainer"

    /**
     * Declares the referenced entity as a User.
     */
    override fun getType(): String = "User"

}
