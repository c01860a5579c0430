/*
 * Describes the identically serializable notification data property named message, whose value is
 * a String.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("messageIdNotificationProperty")
class MessageIdNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {

    /**
     * The property name is message, not the messageId used in the class and bean names.
     */
    override val name = "message"

    override val type: String
        get() = String::class.java.simpleName
}
