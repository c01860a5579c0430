/*
 * Adds attachment and comment links to articles, and an access check that routes through
 * articleSecurityService.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_N

/**
 * CASCADE deletes an article's attachments along with the article; CLEAR only removes the link
 * when an attachment is deleted elsewhere.
 */
val XdBaseArticle.attachments by xdLink0_N(XdBaseArticleAttachment, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Comments are children owned through XdArticleComment::article, so adding or removing here also
 * sets that back-link.
 */
val XdArticle.comments: XdMutableQuery<XdArticleComment> by xdChildren0_N(XdArticleComment::article)

/**
 * Without an explicit user, the check is made for the currently logged-in user.
 */
fun XdArticle.isAccessible(operation: Operation, user: XdUser = xdLoggedInUser) =
    articleSecurityService.isAccessible(this, operation = operation, user = user)
