/*
 * Resolves the notificationsDataMapper bean through ServiceLocator on every access instead of
 * caching it.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.springframework.configuration.runtime.ServiceLocator

val notificationsDataMapper: NotificationsDataMapper get() = ServiceLocator.getBean("notificationsDataMapper") as NotificationsDataMapper
