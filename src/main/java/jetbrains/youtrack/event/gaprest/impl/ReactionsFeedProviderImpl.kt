/*
 * Builds a feed of reaction events on the comments a given user wrote, with optional paging. Any
 * comment by that author is used to find the change handler, whose event type is then queried for
 * events on the "reactions" member whose target comment belongs to the author. Events by the
 * author themself can also be left out. Each event becomes a feed item only if it carries a
 * reaction link and a visible comment, and each comment appears once. Skip and top are applied
 * after that filtering, lazily, so only as many events are read as the page needs.
 */
package jetbrains.youtrack.event.gaprest.impl

import java.util.HashSet

import jetbrains.charisma.event.ReactionsFeedProvider
import jetbrains.charisma.persistent.CommentReactionsFeedItem
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.And
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyEqual
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.eventIssueListenerWithChangeHandlers
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.reaction.XdReaction

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.toXd
import kotlinx.dnq.query.ne

import org.springframework.stereotype.Component

@Component
class ReactionsFeedProviderImpl : ReactionsFeedProvider {

    /**
     * The link from an event to its target comment; the query filter and the per-event comment
     * lookup both use it, so they always agree on the link name.
     */
    internal fun getLinkName(): String {
        return XdAbstractEvent.linkToTarget(XdIssueComment.entityType)
    }

    override fun loadReactionsFeed(commentAuthor: XdUser, top: Int, skip: Int, skipOwnReactions: Boolean): Sequence<CommentReactionsFeedItem> {
        // any comment of the author is enough to find the change handler for comment events
        val firstComment = XdIssueComment.filter { it.author eq commentAuthor }.firstOrNull() ?: return emptySequence()
        // The handler is cast to AbstractChangeHandler; any other handler type fails here with a
        // ClassCastException.
        val changeHandler = eventIssueListenerWithChangeHandlers.getHandler(firstComment.entity) as AbstractChangeHandler<*, *, *>

        // The query order is reversed, so the first event seen for a comment is the one kept, and
        // that comment's later events are dropped.
        val uniqItems: MutableSet<XdIssueComment> = HashSet()

        val feed: Sequence<CommentReactionsFeedItem> = changeHandler.realEventFactory.eventType
                .query(filterByCommentAuthor(commentAuthor, skipOwnReactions))
                .reversed()
                .asSequence().mapNotNull { event ->
                    val reaction = getReaction(event)
                    val comment: XdIssueComment? = event.entity.getLink(getLinkName())?.let { XdIssueComment.naturalWrap(it) }
                    // The comment is added to the set before visibility is checked, so a hidden
                    // comment is still marked as seen and all its further events are skipped too.
                    if (comment != null && reaction.first != null && uniqItems.add(comment) && isVisible(comment)) CommentReactionsFeedItem(comment, reaction.first?.toXd<XdReaction>(), event.timestamp, reaction.second)
                    else null
                }

        var result = feed

        // Skip counts kept feed items, not raw events; with skip 2 and top 3 the result is kept
        // items three to five.
        if (skip > 0) result = result.drop(skip)

        // A negative top means no limit, and a top of 0 gives an empty feed.
        if (top >= 0) result = result.take(top)

        return result
    }

    /**
     * Deleted comments are hidden, and read access is needed to both the comment and its issue.
     */
    internal fun isVisible(comment: XdIssueComment): Boolean {
        return !comment.deleted && comment.isAccessible(Operation.READ) && comment.issue.isAccessible(Operation.READ)
    }

    /**
     * An added reaction is preferred over a removed one, and the flag is true only when it was
     * added. An event with neither gives (null, false) and is dropped from the feed.
     */
    internal fun getReaction(event: XdAbstractEvent): Pair<Entity?, Boolean> {
        val addedReaction = event.addedLinks.firstOrNull { it.type == XdReaction.entityType }
        val removedReaction = event.removedLinks.firstOrNull { it.type == XdReaction.entityType }

        return Pair(addedReaction ?: removedReaction, addedReaction != null)
    }

    /**
     * The base filter requires both the "reactions" member and a target comment whose author is
     * the user. With skipOwn, events whose author is that user are also excluded.
     */
    private fun filterByCommentAuthor(commentAuthor: XdUser, skipOwn: Boolean): NodeBase {
        val reactionEvent = PropertyEqual("memberName", "reactions")
        val commentCreatedByAuthor = LinksEqualDecorator(getLinkName(), LinkEqual("author", commentAuthor.entity), XdIssueComment.entityType)
        val base = And(reactionEvent, commentCreatedByAuthor)

        return if (skipOwn) And(base, XdAbstractEvent::author ne commentAuthor) else base
    }
}
