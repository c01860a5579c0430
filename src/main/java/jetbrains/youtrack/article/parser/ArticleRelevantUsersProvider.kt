/*
 * Reports the users involved with an article for the relevant-users lookup. The list holds the
 * permitted owner, the last updater and the comment authors. Access is decided by the article's
 * READ permission check for the given user.
 */
package jetbrains.youtrack.article.parser

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.RelevantUsersProvider

import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query

import org.springframework.stereotype.Component

@Component
class ArticleRelevantUsersProvider : RelevantUsersProvider<XdArticle> {
    override fun getEntityType() = XdArticle.entityType

    override fun extractProject(container: XdArticle): XdProject = container.project

    /**
     * mapDistinct removes duplicates only among comment authors. The owner or updater may still
     * appear more than once, for example when the owner also wrote a comment.
     */
    override fun extractUsers(container: XdArticle): List<XdUser> = mutableListOf<XdUser>().apply {
        add(container.permittedOwner)
        add(container.updatedBy)
        // comment authors, excluding system and service users
        addAll(container.comments.mapDistinct(XdArticleComment::author).query(XdUser::isSystem.ne(true) and XdUser::isService.ne(true)).asSequence())
    }

    /**
     * Delegates to the article's own isAccessible with Operation.READ, so only users allowed to
     * read the article pass.
     */
    override fun isAccessible(container: XdArticle, user: XdUser): Boolean {
        return container.isAccessible(Operation.READ, user)
    }
}
