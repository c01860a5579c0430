/*
 * Supplies mention parsing for article descriptions, scanning every article not marked deleted;
 * like the comment provider, it never maps articles to issues or reports a user as mentioned.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.parser.MentionsIssuesProvider
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class ArticleMentionsProvider : MentionsIssuesProvider<XdArticle>(XdArticle::description) {
    /**
     * Filtering on deleted ne true keeps deleted articles out of mention processing.
     */
    override fun getAllItemsQuery() = XdArticle.query(XdArticle::deleted ne true)
    /**
     * Articles never turn into issues, so the issue query is always empty.
     */
    override fun toIssuesQuery(query: XdQuery<XdArticle>) = XdIssue.emptyQuery()
    override fun isMentioned(issue: XdIssue, user: XdUser) = false
}
