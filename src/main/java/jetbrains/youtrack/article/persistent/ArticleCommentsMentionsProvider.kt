/*
 * Supplies mention parsing for article comments: mentions are read from each comment's text across
 * all comments, but none of them ever resolves to an issue.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.parser.MentionsIssuesProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import org.springframework.stereotype.Component

@Component
open class ArticleCommentsMentionsProvider : MentionsIssuesProvider<XdArticleComment>(XdArticleComment::text) {
    override fun getAllItemsQuery() = XdArticleComment.all()
    /**
     * Comments are never mapped to issues, so any comment query yields an empty issue query.
     */
    override fun toIssuesQuery(query: XdQuery<XdArticleComment>) = emptyQuery(XdIssue)
    /**
     * Always false, whatever the issue and user.
     */
    override fun isMentioned(issue: XdIssue, user: XdUser) = false
}
