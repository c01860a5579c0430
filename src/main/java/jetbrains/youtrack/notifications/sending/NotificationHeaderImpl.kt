package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.NotificationHeader

/**
 * A header of a notification case defined in place: its alias is fixed, its text the subclass
 * gives.
 */
abstract class NotificationHeaderImpl(private val alias: String) : NotificationHeader {
    override fun getAlias(): String = alias
}
