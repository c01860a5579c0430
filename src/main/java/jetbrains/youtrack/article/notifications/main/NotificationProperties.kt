/*
 * Exposes the article notification data property by fetching a Spring bean by name.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.article.notifications.data.NotificationArticleAdapter

/**
 * Each read calls ServiceLocator.getBean and casts the result, so the bean must be registered
 * under this exact name with this type.
 */
val articleNotificationProperty: NotificationDataProperty<NotificationArticleAdapter>
    get() {
        return ServiceLocator.getBean("articleNotificationProperty") as NotificationDataProperty<NotificationArticleAdapter>
    }
