/*
 * Creates a user notification entity, sets its recipient and sender, and hands the new entity to
 * the subclass hooks, persistMetadata first and then persistContent.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * Stores a notification to a registered user; subclasses write its metadata and content.
 */
abstract class UserNotificationPersistJob(val recipient: XdUser, val sender: XdUser?) : AbstractNotificationPersistJob() {

    protected abstract fun persistMetadata(notification: XdUserNotification)

    protected abstract fun persistContent(notification: XdUserNotification)

    /**
     * Both hooks run inside the new block, so they see an entity whose recipient and sender are
     * already set.
     */
    override fun doPersist(): XdNotification? = XdUserNotification.new {
        recipient = this@UserNotificationPersistJob.recipient
        sender = this@UserNotificationPersistJob.sender
        persistMetadata(this)
        persistContent(this)
    }
}
