/*
 * Expands an event that created an article into the events a rollback needs: the creation event
 * and, only when this same event also set the description, that description change. The result is
 * ordered creation first, and the order is flipped when the caller asks for reverse.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.rollback.reconstructInMemoryPropertyReversedEvents

open class AddArticleEventMultiplier : EventMultiplier {
    /**
     * Matches only whole-entity events on articles, where no member name is given.
     */
    override fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean {
        return memberName == null && xdEvent.target.type == XdArticle.entityType
    }

    override fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event> {
        val article = xdEvent.container as XdArticle
        // Keeps the last of the description events reconstructed for this article, or null when
        // there are none.
        val descriptionOnCreation = article.reconstructInMemoryPropertyReversedEvents(
                xdEvent = xdEvent, propertyName = XdArticle::description.name).lastOrNull()
        // only the description change made by this very event belongs to the creation
        val descriptionOnCreationEvent = descriptionOnCreation?.takeIf { it.entity == xdEvent.entity }
        // Only the first event from createEvents is kept; an empty result would make first()
        // throw.
        val articleCreatedEvent = eventRollbackService.createEvents(xdEvent, article, false, null,
                reverse).first()

        val result = listOfNotNull(articleCreatedEvent, descriptionOnCreationEvent)
        // In reverse, the description event comes before the creation event.
        return if (reverse) result.reversed() else result
    }
}
