/*
 * Groups the users, issues and articles that MarkupRender.getMentionedEntities reports for a raw
 * text, each as an Iterable.
 */
package jetbrains.youtrack.api.markup

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

data class MentionedEntities(
        val users: Iterable<XdUser>,
        val issues: Iterable<XdIssue>,
        val articles: Iterable<XdArticle>)
