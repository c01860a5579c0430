package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.notifications.sending.failedEmailsCounter

/**
 * What the notification settings show beside the stored settings: the notification mail that failed to go out
 * since the start (`failedEmailsCounter`). Administrators read it; nothing in it is changed.
 */
open class NotificationSupplement : Entity() {
    override val id: String get() = "notificationSupplement"

    open val failedEmails: Long get() = failedEmailsCounter.get()

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    override fun canUpdate(): Boolean = false
}
