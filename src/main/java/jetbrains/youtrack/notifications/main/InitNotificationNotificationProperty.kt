/*
 * Describes the identically serializable notification data property named init_notification, whose
 * value is a Boolean.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("initNotificationNotificationProperty")
class InitNotificationNotificationProperty : IdenticalSerializableNotificationDataProperty<Boolean> {

    override val name: String = "init_notification"

    /**
     * Evaluates to "Boolean", the Kotlin class's simple name, on each read.
     */
    override val type: String
        get() = Boolean::class.java.simpleName
}
