/*
 * Stores and restores the article side of user notifications. Two extension properties give
 * XdUserNotification an optional article link and a set of article events. The component writes
 * and reads those links and filters out removed events. It rebuilds API events through the
 * rollback service using two article multipliers. The top-level accessor finds the component by
 * the same bean name given in its @Component annotation.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.event.multiplier.AddArticleCommentEventMultiplier
import jetbrains.youtrack.article.event.multiplier.AddArticleEventMultiplier
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.XdEntity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_1
import kotlinx.dnq.link.xdLink0_N
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * CASCADE means deleting the article also deletes the notification.
 */
internal var XdUserNotification.article by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

/**
 * CLEAR means deleting an event only drops it from this set and keeps the notification.
 */
internal val XdUserNotification.articleEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)

internal val articleUserNotificationExtension: UserNotificationExtension
    get() = ServiceLocator.getBean("articleUserNotificationExtension") as UserNotificationExtension

/**
 * Handles notifications whose container is an article.
 */
@Component("articleUserNotificationExtension")
class ArticleUserNotificationExtension : UserNotificationExtension {
    /**
     * The same two multipliers are passed to every readEvents call.
     */
    private val multipliers: List<EventMultiplier> = listOf(AddArticleEventMultiplier(), AddArticleCommentEventMultiplier())

    override val containerEntityType: String
        get() = XdArticle.entityType

    override fun writeContainer(notification: XdUserNotification, container: XdEntity?) {
        // A null container clears the link, while a non-article entity throws ClassCastException.
        notification.article = container as XdArticle?
    }

    override fun readContainer(notification: XdUserNotification): XdEntity? = notification.article

    /**
     * Removed events are skipped, so the result may be shorter than the stored link set.
     */
    override fun getXdEvents(notification: XdUserNotification): List<XdAbstractEvent> = notification.articleEvents.asSequence().filter { !it.isRemoved }.toList()

    /**
     * Notifications without an article are left to other extensions.
     */
    override fun isApplicable(notification: XdUserNotification) = readContainer(notification) != null

    override fun writeEvents(notification: XdUserNotification, events: Sequence<Event>) {
        // Events with no entity are skipped, then removed and repeated ones are dropped. For
        // example, [a, a, removedB, noEntity] adds only a.
        notification.articleEvents.addAll(events.mapNotNull { it.entity?.toXd() as XdArticleRealEvent? }.filterNot { it.isRemoved }.distinct())
    }

    /**
     * Fails when no article is set, and otherwise replays only the non-removed events against that
     * article.
     */
    override fun readEvents(notification: XdUserNotification): Sequence<Event> = eventRollbackService.createEvents(
            notification.article ?: throw IllegalArgumentException("No article provided"),
            getXdEvents(notification).asSequence(),
            multipliers = multipliers
    )
}
