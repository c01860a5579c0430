/*
 * Models a user's unpublished comment on an article and turns it into a real article comment.
 * new() makes the logged-in user the owner before the caller's init runs. report() copies the
 * draft's fields into a fresh XdArticleComment, moves its attachments onto that comment and the
 * article, then deletes the draft. Only the owner can access a draft.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull
import jetbrains.youtrack.gaprest.db.util.asIterable

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.xdLink1

class XdDraftArticleComment(entity: Entity) : XdBaseArticleComment(entity) {
    companion object : XdNaturalEntityType<XdDraftArticleComment>("DraftArticleComment", LegacyStoreContainer) {
        override fun new(init: XdDraftArticleComment.() -> Unit): XdDraftArticleComment {
            return super.new {
                // Owner is set before init(this), so init can still replace it; with nobody logged
                // in, init is the only place an owner gets assigned.
                val loggedIn = getXdLoggedInUserOrNull()
                if (loggedIn != null) {
                    owner = loggedIn
                }
                init(this)
            }
        }
    }

    override var article by xdLink1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)

    var owner by xdLink1(XdUser::draftArticleComments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.FAIL)
    // a draft is only ever updated by its owner; assigning null keeps the current owner
    override var updatedBy: XdUser?
        get() = owner
        set(value) {
            owner = value ?: owner
        }
    override val author: XdUser
        get() = owner
    override val permittedOwner: XdUser?
        get() = owner

    /**
     * Attachments are moved before delete(), so they end up attached to the new comment instead of
     * staying on the draft as it is removed.
     */
    fun report(): XdArticleComment {
        val comment = XdArticleComment.new()
        copyFromDraft(this, comment)
        moveAttachmentsToArticle(comment)
        delete()
        return comment
    }

    private fun copyFromDraft(draft: XdDraftArticleComment, comment: XdArticleComment) {
        comment.article = draft.article
        comment.author = draft.owner
        comment.text = draft.text
        comment.permittedUser.addAll(draft.permittedUser)
        comment.permittedGroup.addAll(draft.permittedGroup)
    }

    private fun moveAttachmentsToArticle(comment: XdArticleComment) {
        for (a in attachments.asIterable()) {
            // Drops the raw "draft" property that addAttachment set through attachment.draft =
            // true, so the attachment no longer counts as a draft.
            a.entity.deleteProperty("draft")
            article.attachments.add(a)
            a.article = article
            comment.attachments.add(a)
            // The attachment takes the new comment's creation time, not its upload time.
            a.created = comment.created
            // Only an open attachment under a secured draft gets the draft's users and groups;
            // already secured attachments keep their own.
            if (isSecured && !a.isSecured) {
                a.permittedGroup.addAll(permittedGroup)
                a.permittedUser.addAll(permittedUser)
            }
        }
    }

    override fun isAccessible(operation: Operation, user: XdUser): Boolean {
        // The operation is ignored here: the owner may do anything, and nobody else may do
        // anything.
        return user == owner
    }

    override fun addAttachment(attachment: XdBaseArticleAttachment) {
        attachment.draft = true
        attachments.add(attachment)
        attachment.article = article
    }

    override fun removeAttachment(attachment: XdBaseArticleAttachment) {
        attachments.remove(attachment)
        // The attachment entity is kept; it loses its content and is flagged as removed.
        attachment.content = null
        attachment.removed = true
    }
}
