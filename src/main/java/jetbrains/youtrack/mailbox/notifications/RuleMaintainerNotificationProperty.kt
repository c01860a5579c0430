/*
 * Declares the entity notification data property ruleMaintainer, whose value type is given as the
 * entity name User rather than as a class.
 */
package jetbrains.youtrack.mailbox.notifications

import jetbrains.youtrack.notifications.main.EntityNotificationDataProperty

import org.springframework.stereotype.Component

@Component
class RuleMaintainerNotificationProperty : EntityNotificationDataProperty {
    override val name: String get() = "ruleMaintainer"

    override val type: String get() = "User"

}
