/*
 * Exposes the digest article case as a top-level property that fetches the
 * digestArticleNotificationCase bean from the service locator on each access.
 */
@file:JvmName("DigestArticleNotificationCaseKt")

package jetbrains.youtrack.article.notifications.main

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationCase

val digestArticleNotificationCase : NotificationCase
    get() = ServiceLocator.getBean("digestArticleNotificationCase") as NotificationCase
