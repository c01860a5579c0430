package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * Sets one property of a stored user notification from notification data; implementations may be
 * ordered through launchAfter.
 */
interface NotificationPropertyDeserializer {

    /**
     * Reads this deserializer's property from data and writes it onto notification.
     */
    fun deserializeAndSet(data: NotificationData, notification: XdUserNotification)

    /**
     * Deserializer after which this one is launched, or null if there is none.
     */
    val launchAfter: NotificationPropertyDeserializer? get() = null
}
