/*
 * Keeps the visibility of articles, article comments and article attachments consistent when a
 * user group is merged away or deleted. Both events call one replacement routine, which finds
 * every such entity whose permitted groups contain the old group. Depending on a license flag, it
 * either swaps in the surviving group or clears the permitted groups completely. A separate check
 * reports whether any of the three entity kinds still refers to a group.
 */
package jetbrains.youtrack.article.listener

import jetbrains.ring.license.LicenseFlag
import jetbrains.youtrack.api.user.UserGroupMergeHandler
import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.article.persistent.XdBaseArticleComment
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.license.CharismaLicenseChecker
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ArticleVisibilityUserGroupMergeHandler : UserGroupMergeHandler {

    /**
     * This is true unless the license sets BAN_GUEST_FORBIDDEN. The getter runs again on each
     * read, so the license is checked once for every entity in doReplace.
     */
    private val isPermittedGroupChangeAllowed: Boolean get() {
        return !CharismaLicenseChecker.checkFlag(LicenseFlag.BAN_GUEST_FORBIDDEN)
    }

    override fun groupMerged(from: XdUserGroup, to: XdUserGroup) {
        doReplace(from, to)
    }

    override fun groupDeleted(deleted: XdUserGroup, successor: XdUserGroup) {
        doReplace(deleted, successor)
    }

    private fun doReplace(from: XdUserGroup, to: XdUserGroup) {
        val articles: Sequence<XdVisibilityEntity> = XdBaseArticle.query(XdBaseArticle::permittedGroup contains from).asSequence()
        val comments: Sequence<XdVisibilityEntity> = XdBaseArticleComment.query(XdBaseArticleComment::permittedGroup contains from).asSequence()
        val attachments: Sequence<XdVisibilityEntity> = XdBaseArticleAttachment.query(XdBaseArticleAttachment::permittedGroup contains from).asSequence()
        (articles + comments + attachments).forEach { article ->
            if (isPermittedGroupChangeAllowed) {
                article.permittedGroup.remove(from)
                article.permittedGroup.add(to)
            }
            else {
                // Clearing removes every permitted group from the entity, not just the old one.
                article.permittedGroup.clear()
            }
        }
    }

    /**
     * The check stops early: the comment and attachment queries run only if no base article uses
     * the group.
     */
    override fun hasUsages(group: XdUserGroup): Boolean {
        return XdBaseArticle.query(XdBaseArticle::permittedGroup contains group).isNotEmpty
                || XdBaseArticleComment.query(XdBaseArticleComment::permittedGroup contains group).isNotEmpty
                || XdBaseArticleAttachment.query(XdBaseArticleAttachment::permittedGroup contains group).isNotEmpty
    }
}
