/*
 * Gives each XdUser a query of the notifications it receives.
 */
@file:JvmName("XdUserNotificationKt")

package jetbrains.youtrack.notifications.persistence

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

/**
 * The query is built anew on every access of the property.
 */
val XdUser.notifications: XdQuery<XdUserNotification> get() {
    return XdUserNotification.query(XdUserNotification::recipient eq this)
}
