/*
 * Stores a notification only when enablePersistentNotifications is on in the notifications config;
 * persist() then runs the subclass's doPersist() and returns the stored record's xdId.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.notifications.persistence.XdNotification

import mu.KLogging

abstract class AbstractNotificationPersistJob : NotificationPersistJob {

    companion object : KLogging()

    abstract fun doPersist(): XdNotification?

    private val isEnabled: Boolean
        get() = xdNotificationsConfig.enablePersistentNotifications

    override fun persist(): String? {
        return if (isEnabled) {
            doPersist()?.xdId
        } else {
            // When the flag is off, doPersist() is never called; a warning carries contentInfo and
            // the result is null.
            logger.warn {
                "$contentInfo: is not persisted, persistent notification is disabled in config"
            }
            null
        }
    }
}
