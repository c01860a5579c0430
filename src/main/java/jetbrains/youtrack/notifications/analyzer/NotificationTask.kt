/*
 * Pairs the user to notify with the composite reason for the notification.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.core.persistent.user.XdUser

interface NotificationTask {
    val recipient: XdUser
    val reason: CompositeReason
}
