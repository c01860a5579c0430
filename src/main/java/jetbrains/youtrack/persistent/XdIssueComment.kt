/*
 * Stores the comments posted to an issue and the drafts users are still writing, as two entity
 * types that share one base. The base links each to its issue, its author, its attachments and the
 * groups and users allowed to see it. Posted comments also keep their mentions and the user who
 * last updated them. They keep the issue's liveCommentsCount current: beforeFlush recounts when a
 * comment is new or its deleted flag changed, and destructor recounts without itself.
 */
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.comment.getComments
import jetbrains.youtrack.persistent.comment.getCommentsCount
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * A comment to an issue or the draft of one; visible to the permitted groups and users when they are set.
 */
abstract class XdBaseIssueComment(entity: Entity) : XdComment(entity), XdVisibilityEntity {
    companion object : XdNaturalEntityType<XdBaseIssueComment>("BaseIssueComment", LegacyStoreContainer)

    /**
     * Each subclass declares its own link here: the posted comment's is paired with
     * XdIssue::comments, the draft's is one-way. Both use CASCADE, so deleting the issue deletes
     * them.
     */
    abstract var issue: XdIssue

    override var author: XdUser by xdLink1(XdUser)

    /**
     * Derived from issue and not stored, so the container always follows the current issue.
     */
    override val container: XdProjectDocument get() = issue

    /**
     * With CLEAR, deleting an attachment only takes it out of this list and leaves the comment in
     * place.
     */
    val attachments: XdMutableQuery<XdIssueAttachment> by xdLink0_N(XdIssueAttachment, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * The author is the owner for visibility checks; no separate link is stored.
     */
    override val permittedOwner: XdUser? get() = author
    /**
     * Paired with XdUserGroup.securedIssueComments at the end of this file, so a change made from
     * either side shows on both.
     */
    override val permittedGroup: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::securedIssueComments, onTargetDelete = OnDeletePolicy.CLEAR)
    override val permittedUser: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Visible to everybody who can read the issue: no group or user limits it.
     */
    val isVisible: Boolean get() = permittedGroup.isEmpty() && permittedUser.isEmpty()

    fun addAttachment(attachment: XdIssueAttachment) {
        attachments.add(attachment)
        // For a draft the safe cast gives null, so the attachment's comment is cleared and the
        // steps below are skipped: it stays off the issue.
        attachment.comment = this as? XdIssueComment
        if (this is XdIssueComment) {
            attachment.draft = false
            // Both sides of the issue link are set here, and the attachment stops being a draft
            // once it belongs to a posted comment.
            issue.attachments.add(attachment)
            attachment.issue = issue
        }
    }

    fun removeAttachment(attachment: XdIssueAttachment) {
        attachments.remove(attachment)
        // The attachment is marked deleted, not just unlinked; its issue link is not touched here.
        attachment.markDeleted()
    }
}

/**
 * A comment to an issue.
 */
class XdIssueComment(entity: Entity) : XdBaseIssueComment(entity), XdMentionsProvider {
    companion object : XdNaturalEntityType<XdIssueComment>("IssueComment", LegacyStoreContainer) {
        /**
         * created and updated get the same timestamp, and init runs last, so it can overwrite any
         * of these values.
         */
        fun new(text: String, issue: XdIssue, author: XdUser, init: (XdIssueComment.() -> Unit)? = null): XdIssueComment =
            new {
                this.text = text
                this.issue = issue
                this.author = author
                val now = System.currentTimeMillis()
                created = now
                updated = now
                init?.invoke(this)
            }
    }

    /**
     * CASCADE: deleting the issue deletes its comments.
     */
    override var issue: XdIssue by xdLink1(XdIssue::comments, onTargetDelete = OnDeletePolicy.CASCADE)
    var updatedBy: XdUser? by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * onDelete CLEAR drops the mention links when the comment is deleted; the mentioned issues,
     * users and articles remain.
     */
    override val mentionedIssues: XdMutableQuery<XdIssue> by xdLink0_N(XdIssue, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedUsers: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun beforeFlush() {
        super.beforeFlush()
        // The issue counts its comments that are not deleted: `has: comments` and sorting by comments read the count.
        if (isNew || hasChanges(XdComment::deleted)) issue.liveCommentsCount = issue.getCommentsCount()
    }

    /**
     * A comment deleted for good leaves the count of the issue's comments.
     */
    override fun destructor() {
        super.destructor()
        // The comment excludes itself by identity; for example, an issue with 3 comments including
        // this one is left with a count of 2.
        issue.liveCommentsCount = issue.getComments().asSequence().count { it != this }
    }
}

/**
 * The comment a user is writing to an issue, not yet posted; one per user and issue.
 */
class XdDraftComment(entity: Entity) : XdBaseIssueComment(entity) {
    companion object : XdNaturalEntityType<XdDraftComment>("DraftComment", LegacyStoreContainer)

    /**
     * One-way link with no reverse side on XdIssue; deleting the issue deletes the draft.
     */
    override var issue: XdIssue by xdLink1(XdIssue, onTargetDelete = OnDeletePolicy.CASCADE)
}

/**
 * The group side of permittedGroup; each side's CLEAR policy drops the link when either end is
 * deleted.
 */
val XdUserGroup.securedIssueComments: XdMutableQuery<XdBaseIssueComment> by xdLink0_N(XdBaseIssueComment::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
