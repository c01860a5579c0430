package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.xdLink0_N

/**
 * Deleting either side clears the link rather than removing the comment or group.
 */
val XdUserGroup.securedArticleComments by xdLink0_N(XdBaseArticleComment::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

val XdUser.visibleArticleComments by xdLink0_N(XdBaseArticleComment::permittedUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Deleting a user cascades to their draft comments, while deleting a draft that still names an
 * owner fails rather than clearing the link.
 */
val XdUser.draftArticleComments by xdLink0_N(XdDraftArticleComment::owner, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.FAIL)

/**
 * Returns at most one draft, the first this user owns for this article, or null when none exists.
 */
fun XdArticle.findCommentDraft(user: XdUser = xdLoggedInUser) = user.draftArticleComments.firstOrNull(XdDraftArticleComment::article eq this)
