/*
 * Decides who may act on article attachments by supplying the article-specific hooks of the shared
 * attachment security checks. An attachment is blocked when its published article is deleted, when
 * its comment is unreadable or not a published-article comment, or when its article is unreadable.
 * Permission checks take the project from the attachment's article, then map READ to
 * containerReadPermission and every other operation to the article UPDATE_NOT_OWN permission.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.article.persistent.XdBaseArticleComment
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.security.AttachmentSecurityService
import jetbrains.youtrack.persistent.security.SecurityCache

import kotlinx.dnq.util.getSafe

import org.springframework.stereotype.Service

@Service
abstract class BaseArticleAttachmentSecurityService<T : XdBaseArticleAttachment> : AttachmentSecurityService<T>() {
  /**
   * Subclasses can override this to change which permission READ requires; the default is
   * READ_ARTICLE.
   */
  open val containerReadPermission: Permission
    get() = Permission.READ_ARTICLE

  override fun isProhibitedInDeletedContainer(xdEntity: T, operation: Operation): Boolean {
    // Only an XdArticle is checked for deletion, so drafts and attachments without an article
    // never hit this block; inside a deleted article only DELETE still passes.
    return when (val article = xdEntity.article) {
      is XdArticle -> article.deleted && operation != Operation.DELETE
      else -> false
    }
  }

  override fun isProhibitedByCommentReadAccess(xdEntity: T, user: XdUser, securityCache: SecurityCache): Boolean {
    // No comment means no block; a comment that is not an XdArticleComment, such as a draft
    // comment, is blocked whatever the cache says.
    return xdEntity.comment?.let { !(it is XdArticleComment && securityCache.isAccessible(it, Operation.READ, user)) } ?: false
  }

  override fun isProhibitedByContainerReadAccess(xdEntity: T, user: XdUser, securityCache: SecurityCache): Boolean {
    // An attachment with no article is not blocked by this check.
    return xdEntity.article?.let {  !securityCache.isAccessible(it, Operation.READ, user) } ?: false
  }

  override fun getProjectSafe(xdEntity: T): XdProject? {
    // A missing article yields no project; drafts read their project directly, anything else is
    // cast to XdArticle and read through getSafe.
    val article = (xdEntity.article ?: return null)
    return when (article) {
      is XdArticleDraft -> article.project
      else -> (article as XdArticle).getSafe(XdArticle::project)
    }
  }

  // Article attachments declare no permissions of their own: reading takes the container's read permission, the
  // other operations the article update permission.
  override fun hasPermission(operation: Operation, project: XdProject, user: XdUser, securityCache: SecurityCache): Boolean =
    if (operation == Operation.READ) securityCache.hasPermissionInProject(containerReadPermission, project, user)
    else isUpdateAllowed(securityCache, operation, project, user)

  /**
   * Without a project the user's global UPDATE_NOT_OWN on articles decides; with one, the cached
   * per-project check does.
   */
  fun isUpdateAllowed(securityCache: SecurityCache, operation: Operation, project: XdProject?, user: XdUser): Boolean {
    return if (project == null) {
      user.hasPermission(XdArticle.entityType, Operation.UPDATE_NOT_OWN)
    } else {
      securityCache.hasPermission(XdArticle.entityType, Operation.UPDATE_NOT_OWN, project, user)
    }
  }
}
