/*
 * Event source for comments added to issues. query filters comments by the selector's time
 * interval on their creation time and by an optional author. It scopes them to one issue or to all
 * comments, then orders them. toAddEvent wraps each comment in an AddEvent using its issue,
 * creation time and author. The category is injected by Spring through its qualifier.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.query.LinkEqual
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.persistent.eventSequenceType
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.comments

import kotlin.sequences.Sequence

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.query.sortedBy

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class CommentAddEventSource : AddEventSource<XdIssue, XdIssueComment>() {

    @Autowired
    @Qualifier("commentsCategory")
    override lateinit var sourceCategory: EventCategory

    /**
     * Breaks timestamp ties when events of several sources are merged; a lower ordinal sorts
     * first.
     */
    override val ordinal: Int get() = 100

    override val type: String get() = TYPE

    override val sourceId: String get() = ID

    override val containerType: XdEntityType<XdIssue>
        get() = XdIssue

    override val targetType: XdEntityType<XdIssueComment>
        get() = XdIssueComment

    override fun query(container: XdIssue?, selector: EventSelector, reverse: Boolean): Sequence<XdIssueComment> {
        val timestampCriteria = selector.createTimeIntervalNode(XdIssueComment::created.name)
        val authorCriteria = selector.author?.let { LinkEqual("author", it) }
        val criteria = and(authorCriteria, timestampCriteria)

        val comments = container?.comments ?: XdIssueComment.all()
        // With no combined criterion, the comments are used unfiltered.
        var commentsQuery = criteria?.let { comments.query(it) } ?: comments

        // An issue with an event sequence type gets an explicit sort by creation time, ascending
        // unless reverse. Otherwise the query's own order is kept, reversed only when reverse is
        // set.
        if (container?.eventSequenceType != null) {
            commentsQuery = commentsQuery.sortedBy(XdIssueComment::created, !reverse)
        } else if (reverse) {
            commentsQuery = commentsQuery.reversed()
        }
        return commentsQuery.asSequence()
    }

    override fun toAddEvent(container: XdIssue?, target: XdIssueComment, timestamp: Long?): Event {
        // Missing container or timestamp fall back to the comment's issue and creation time, as
        // when findEvent passes only the target.
        return AddEvent(
                xdContainer = container ?: target.issue,
                xdTarget = target,
                timestamp = timestamp ?: target.created,
                author = target.author,
                category = sourceCategory
        )
    }

    companion object {
        const val TYPE = "IssueComments"

        const val ID = "CM"
    }

}
