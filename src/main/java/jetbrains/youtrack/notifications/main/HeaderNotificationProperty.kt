/*
 * Describes the identically serializable notification data property named header, whose value is a
 * String.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.IdenticalSerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("headerNotificationProperty")
class HeaderNotificationProperty : IdenticalSerializableNotificationDataProperty<String> {
    override val name = "header"
    /**
     * A fixed label, not a class name as in the sibling properties.
     */
    override val type = "Header"
}
