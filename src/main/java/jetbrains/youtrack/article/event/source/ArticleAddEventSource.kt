/*
 * Supplies article-creation events, where each article is both the container and the target of an
 * add event credited to its reporter. Given an article, query returns just that article if its
 * creation time and reporter fit the selector. Without one, it builds a database query over
 * articles not flagged as deleted, narrowed by reporter and creation interval, and optionally
 * reversed. toAddEvent then turns each result into an event in the injected category.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.and as eventAnd
import jetbrains.youtrack.event.source.AddEvent
import jetbrains.youtrack.event.source.AddEventSource

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.and as nodeAnd
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.asSequence

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleAddEventSource : AddEventSource<XdArticle, XdArticle>() {
    @Autowired
    @Qualifier("articleCreatedCategory")
    override lateinit var sourceCategory: EventCategory

    override val type get() = TYPE

    override val sourceId: String
        get() = ID

    @Suppress("UNCHECKED_CAST")
    override val containerType: XdEntityType<XdEntity>
        get() = XdArticle as XdEntityType<XdEntity>

    @Suppress("UNCHECKED_CAST")
    override val targetType: XdEntityType<XdEntity>
        get() = XdArticle as XdEntityType<XdEntity>

    override val ordinal: Int get() = 1000

    /**
     * Example: with no author in the selector and a creation time inside the interval, this
     * returns true; with an author set, the reporter's entity must also equal it.
     */
    private fun match(article: XdArticle, selector: EventSelector): Boolean {
        val intervalMatched = selector.isInTimeInterval(article.created)
        return intervalMatched && (selector.author?.let { it == article.reporter.entity } ?: true)
    }

    override fun query(container: XdArticle?, selector: EventSelector, reverse: Boolean): Sequence<XdArticle> {
        // A given container skips the database query and yields zero or one article.
        container?.let { return if (match(it, selector)) sequenceOf(it) else emptySequence() }

        val intervalCondition = selector.createTimeIntervalNode("created")
        val byAuthor = selector.author?.let { LinkEqual("reporter", it) }
        val condition = byAuthor eventAnd intervalCondition
        val notDeleted: NodeBase = ne(XdArticle::deleted, true)
        // When neither the author nor the interval gives a condition, only the not-deleted filter
        // applies.
        val andNotDeleted = condition?.let { notDeleted nodeAnd it } ?: notDeleted

        val query = XdArticle.query(andNotDeleted)
        return (if (reverse) query.reversed() else query).asSequence()
    }

    override fun toAddEvent(container: XdArticle?, target: XdArticle, timestamp: Long?): Event {
        // Without an explicit timestamp, the article's creation time is used.
        return AddEvent(target, target, timestamp ?: target.created, target.reporter, sourceCategory)
    }

    companion object {
        const val TYPE = "Article"
        const val ID = "AA"
    }
}
