/*
 * Helpers that select a UserNotificationExtension from the pool bean, falling back to the issue
 * extension.
 */
@file:JvmName("UserNotificationExtensionKt")

package jetbrains.youtrack.notifications.persistence

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks up the pool bean in ServiceLocator on every access.
 */
private val userNotificationExtensions: UserNotificationExtensionPool get() = ServiceLocator.getBean("userNotificationExtensionPool") as UserNotificationExtensionPool

fun findUserNotificationExtension(notification: XdUserNotification): UserNotificationExtension =
        userNotificationExtensions.extensions.firstOrNull { it.isApplicable(notification) } ?: issueUserNotificationExtension

fun findUserNotificationExtension(containerEntityType: String?): UserNotificationExtension =
        containerEntityType?.let { userNotificationExtensions.byType[it] } ?: issueUserNotificationExtension
