/*
 * Reason notification property: serialize copies any NotificationReason into a
 * NotificationReasonImpl, and deserialize returns its input unchanged.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.SerializableNotificationDataProperty
import org.springframework.stereotype.Component

@Component("reasonNotificationProperty")
class ReasonNotificationProperty : SerializableNotificationDataProperty<NotificationReason, NotificationReason?> {
    override val name = "reason"
    override val type: String
        get() = "Reason"

    /**
     * Null passes through as null. Otherwise the copy turns every nested reason into a ReasonImpl.
     */
    override fun serialize(value: NotificationReason?): NotificationReason? {
        if (value == null)
            return null
        return NotificationReasonImpl(value)
    }

    override fun deserialize(value: NotificationReason?): NotificationReason? {
        return value
    }
}
