/*
 * Deletes every article draft, draft comment and article draft attachment that belongs to a user
 * when that user is merged into another account or deleted. Nothing is passed on to the target or
 * successor user, and both events lead to the same deletion routine.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdDraftComment
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import org.springframework.stereotype.Component

@Component
class ArticleDraftUserMergeHandler : UserMergeHandler {
    override val priority: Int get() = 10000

    override fun userMerged(from: XdUser, into: XdUser) {
        deleteArticleDrafts(from)
    }

    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        deleteArticleDrafts(deleted)
    }

    /**
     * Drafts are matched by reporter, and draft comments and draft attachments by author. The
     * three lazy sequences are joined and each entity is deleted in turn, so an empty result in
     * one kind does not affect the others.
     */
    private fun deleteArticleDrafts(xdFrom: XdUser) {
        val articles: Sequence<XdEntity> = XdArticleDraft.filter { it.reporter eq xdFrom }.asSequence()
        val comments: Sequence<XdEntity> = XdDraftComment.filter { it.author eq xdFrom }.asSequence()
        val attachments: Sequence<XdEntity> = XdArticleDraftAttachment.filter { it.author eq xdFrom }.asSequence()
        (articles + comments + attachments).forEach { it.delete() }
    }
}
