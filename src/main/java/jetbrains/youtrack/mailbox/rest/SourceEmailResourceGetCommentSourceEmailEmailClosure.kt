/*
 * Filter for a query over seen messages that matches the one whose comment link is the given
 * comment.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Keeps the seen message that created the comment.
 */
internal class SourceEmailResourceGetCommentSourceEmailEmailClosure(private val comment: XdIssueComment) : (FilteringContext, XdSeenMessage) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, it: XdSeenMessage): XdSearchingNode {
        // The eq is evaluated by the query, not in memory.
        return with(filter) { it.comment eq comment }
    }
}
