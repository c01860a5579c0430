/*
 * Singleton durability record for sending. Two local ids mark how far user and open notifications
 * have been sent. doReset moves both ids to the newest stored notifications.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.singleton.XdSingletonEntityType
import kotlinx.dnq.xdLongProp
import mu.KLoggable
import mu.KLogger

/**
 * Local ids of the last user and open notifications sent; the ones above them still wait for sending.
 */
class XdSendingDurability(entity: Entity) : XdDurability(entity) {
    companion object : XdSingletonEntityType<XdSendingDurability>("SendingDurability", LegacyStoreContainer), KLoggable {
        override val logger: KLogger = logger()

        /**
         * A fresh singleton starts out reset, so notifications stored before it was created are
         * treated as sent.
         */
        override fun XdSendingDurability.initSingleton() {
            doReset()
        }
    }

    var lastSentUserNotificationId by xdLongProp()

    var lastSentOpenNotificationId by xdLongProp()

    override val title: String
        get() = "SD"

    /**
     * getLastId returns -1 for a type with no entities, so when no notifications exist yet, every
     * one stored later counts as unsent.
     */
    override fun doReset() {
        lastSentUserNotificationId = getLastId(XdUserNotification)
        lastSentOpenNotificationId = getLastId(XdOpenNotification)
    }
}
