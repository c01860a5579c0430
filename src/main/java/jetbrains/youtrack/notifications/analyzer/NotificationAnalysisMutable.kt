package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The reasons one analysis of changes found, by recipient.
 */
class NotificationAnalysisMutable {
    val reasons: MutableMap<XdUser, NotificationReason> = linkedMapOf()

    val isNotEmpty: Boolean
        get() = reasons.isNotEmpty()
}
