package jetbrains.youtrack.article.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_1
import kotlinx.dnq.link.xdLink0_N
import kotlinx.dnq.query.XdMutableQuery

/**
 * Deleting the article deletes the notification too, while deleting an event only drops it from
 * the list below.
 */
internal var XdUserNotification.article by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

internal val XdUserNotification.articleEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Resolved by bean name on each access rather than cached, so it is only usable once the Spring
 * context is up.
 */
internal val articleUserNotificationExtension: UserNotificationExtension
    get() = ServiceLocator.getBean("articleUserNotificationExtension") as UserNotificationExtension
