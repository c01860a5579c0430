/*
 * Security service for comments on articles. It binds the comment entity type to the
 * CREATE_ARTICLE_COMMENT permission and resolves a comment's project through its article. It also
 * rewrites update and delete operations according to whether the comment is the user's own.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.security.CommentSecurityService

import kotlin.Lazy

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getSafe

import org.springframework.stereotype.Service

@Service
class ArticleCommentSecurityService : CommentSecurityService<XdArticleComment>() {

    override fun getXdEntityType(): XdEntityType<XdArticleComment> = XdArticleComment

    override fun getCreatePermission(): Permission? = Permission.CREATE_ARTICLE_COMMENT

    override fun getProjectSafe(xdEntity: XdArticleComment): XdProject? = xdEntity.article.getSafe(XdArticle::project)

    /**
     * An own comment's update or delete is treated as CREATE, while anyone else's becomes the
     * matching NOT_OWN operation; own is lazy and is only read for UPDATE and DELETE.
     */
    override fun normalizeOperation(operation: Operation, own: Lazy<Boolean>) = when (operation) {
        Operation.UPDATE -> if (own.value) Operation.CREATE else Operation.UPDATE_NOT_OWN
        Operation.DELETE -> if (own.value) Operation.CREATE else Operation.DELETE_NOT_OWN
        else -> operation
    }
}
