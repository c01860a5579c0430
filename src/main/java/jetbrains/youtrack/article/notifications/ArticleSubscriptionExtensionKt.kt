@file:JvmName("ArticleSubscriptionExtensionKt")

package jetbrains.youtrack.article.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.notifications.persistence.SubscriptionExtension

/**
 * Looked up by the default bean name of ArticleSubscriptionExtension on each read.
 */
val articleSubscriptionExtension: SubscriptionExtension
    get() = ServiceLocator.getBean("articleSubscriptionExtension") as SubscriptionExtension
