/*
 * Describes the identically serializable notification data property named last_notification, whose
 * value is a Boolean.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("lastNotificationNotificationProperty")
class LastNotificationNotificationProperty : IdenticalSerializableNotificationDataProperty<Boolean> {

    override val name = "last_notification"

    /**
     * Evaluates to "Boolean", the Kotlin class's simple name, on each read.
     */
    override val type: String get() = Boolean::class.java.simpleName
}
