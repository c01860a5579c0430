/*
 * Supplies events for comments added to articles, crediting each one to the comment's author and
 * placing it under its article. query starts from one article's comments, or from every comment
 * when no article is given. It narrows them by author and creation interval, then orders the
 * result. toAddEvent wraps each comment as an add event in the injected category.
 */
package jetbrains.youtrack.article.event.source

import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.persistent.and as eventAnd
import jetbrains.youtrack.event.persistent.eventSequenceType
import jetbrains.youtrack.event.source.AddEvent
import jetbrains.youtrack.event.source.AddEventSource

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.sortedBy

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommentAddEventSource : AddEventSource<XdArticle, XdArticleComment>() {
    @Autowired
    @Qualifier("articleCommentsCategory")
    override lateinit var sourceCategory: EventCategory

    override val type get() = TYPE

    override val sourceId: String
        get() = jetbrains.youtrack.article.event.source.ArticleCommentAddEventSource.Companion.ID

    @Suppress("UNCHECKED_CAST")
    override val containerType: XdEntityType<XdEntity>
        get() = XdArticle as XdEntityType<XdEntity>

    @Suppress("UNCHECKED_CAST")
    override val targetType: XdEntityType<XdEntity>
        get() = XdArticleComment as XdEntityType<XdEntity>

    override val ordinal: Int get() = 1100

    override fun query(container: XdArticle?, selector: EventSelector, reverse: Boolean): Sequence<XdArticleComment> {
        val intervalCondition = selector.createTimeIntervalNode("created")
        val byAuthor = selector.author?.let { LinkEqual("author", it) }
        // The combined condition may be null, and then the comments are left unfiltered.
        val condition = byAuthor eventAnd intervalCondition

        var comments = container?.comments ?: XdArticleComment.all()
        comments = condition?.let { comments.query(it) } ?: comments
        // Articles with an event sequence type get an explicit sort by creation time, ascending
        // unless reverse is set; others keep query order, reversed on request. With no container,
        // the safe call yields null, so the unsorted path is taken.
        comments = if (container?.eventSequenceType != null) {
            comments.sortedBy(XdArticleComment::created, !reverse)
        } else if (reverse) comments.reversed() else comments

        return comments.asSequence()
    }

    override fun toAddEvent(container: XdArticle?, target: XdArticleComment, timestamp: Long?): Event {
        // A null container falls back to the comment's own article.
        val targetContainer = container ?: target.article
        return AddEvent(targetContainer, target, timestamp ?: target.created, target.author, sourceCategory)
    }

    companion object {
        const val TYPE = "ArticleComments"
        const val ID = "AC"
    }
}
