/*
 * Fetches the notification job processor from the service locator by its Spring bean name and
 * casts it to NotificationJobProcessor.
 */
@file:JvmName("NotificationJobProcessorKt")

package jetbrains.youtrack.notifications.sending

import jetbrains.springframework.configuration.runtime.ServiceLocator

fun getNotificationJobProcessor() = ServiceLocator.getBean("notificationJobProcessor") as NotificationJobProcessor
