/*
 * Fetches the articleNotificationJsonFactory bean from the ServiceLocator when this file's class
 * initializes, casting it to its concrete type.
 */
@file:JvmName("ArticleNotificationJsonFactoryKt")

package jetbrains.youtrack.article.notifications.data

import jetbrains.springframework.configuration.runtime.ServiceLocator

private val articleNotificationJsonFactory: ArticleNotificationJsonFactory =
    ServiceLocator.getBean("articleNotificationJsonFactory") as ArticleNotificationJsonFactory
