/*
 * Declares what an entity with mentions exposes: mutable queries of the issues, users and articles
 * it mentions, plus whether it uses markdown.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdMutableQuery

interface XdMentionsProvider {
    val mentionedIssues: XdMutableQuery<XdIssue>
    val mentionedUsers: XdMutableQuery<XdUser>
    val mentionedArticles: XdMutableQuery<XdArticle>
    val usesMarkdown: Boolean
}
