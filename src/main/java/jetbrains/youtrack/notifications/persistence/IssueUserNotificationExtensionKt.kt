/*
 * Declares the stored link from a user notification to its real events, and a lookup of the issue
 * notification extension bean.
 */
@file:JvmName("IssueUserNotificationExtensionKt")

package jetbrains.youtrack.notifications.persistence

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * With CLEAR, deleting an event drops it from the link rather than blocking the delete.
 */
val XdUserNotification.events: XdMutableQuery<XdRealEvent> by xdLink0_N(XdRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Looks up the bean in ServiceLocator on every access.
 */
val issueUserNotificationExtension: UserNotificationExtension get() = ServiceLocator.getBean("issueUserNotificationExtension") as UserNotificationExtension
