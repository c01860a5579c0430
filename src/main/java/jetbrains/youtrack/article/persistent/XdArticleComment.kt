/*
 * Defines the stored article comment: its parent article, author, last editor and links to
 * mentioned issues, users and articles. Access checks go to the article comment security service,
 * and the comment's author is its permitted owner. Adding or removing an attachment keeps the
 * comment's and the article's attachment sets in step. Extensions at the end add user and group
 * links to comments and a lookup of a user's draft comment on an article.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.security.articleCommentSecurityService
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class XdArticleComment(entity: Entity) : XdBaseArticleComment(entity), XdMentionsProvider {

    companion object: XdNaturalEntityType<XdArticleComment>("ArticleComment", LegacyStoreContainer) {
        // The logged-in user, if any, becomes the default author
        override fun new(init: XdArticleComment.() -> Unit): XdArticleComment = super.new {
            xdLoggedInUserOrNull?.let { author = it }
            init(this)
        }

        /**
         * Runs inside the overridden new, so the explicit author replaces the logged-in default.
         * The caller's init runs last and can override the text, author or article set here.
         */
        fun new(
            text: String,
            article: XdArticle,
            author: XdUser,
            init: (XdArticleComment.() -> Unit)? = null
        ): XdArticleComment = new {
            // The text is stored through setBlobWithFixedNewlines rather than as a plain property.
            PrimitiveAssociationSemantics.setBlobWithFixedNewlines(entity, "text", text)
            this.author = author
            this.article = article
            init?.invoke(this)
        }
    }

    override var article by xdParent(XdArticle::comments)
    override var author by xdLink1(XdUser)
    override var updatedBy by xdLink0_1(XdUser)

    /**
     * CLEAR on both sides means deleting a comment or a mentioned target only drops the link and
     * never deletes the other entity.
     */
    override val mentionedIssues by xdLink0_N(XdIssue, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedUsers by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles by xdLink0_N(XdArticle, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun isAccessible(operation: Operation, user: XdUser): Boolean {
        return articleCommentSecurityService.isAccessible(this, operation = operation, user = user)
    }

    override val permittedOwner: XdUser? get() = author

    // Clears the draft flag and attaches to both the comment and its article
    override fun addAttachment(attachment: XdBaseArticleAttachment) {
        // Removing the draft property first means the attachment is treated as published once it
        // is linked.
        attachment.entity.deleteProperty(XdBaseArticleAttachment::draft.getDBName())
        attachments.add(attachment)
        article.attachments.add(attachment)
        attachment.article = article
    }

    /**
     * Detaches the attachment from the article and from whichever comment holds it, then drops its
     * content and marks it removed instead of deleting the entity.
     */
    override fun removeAttachment(attachment: XdBaseArticleAttachment) {
        article.attachments.remove(attachment)
        attachment.comment?.attachments?.remove(attachment)
        attachment.content = null
        attachment.removed = true
    }
}


val XdUserGroup.securedArticleComments by xdLink0_N(XdBaseArticleComment::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

val XdUser.visibleArticleComments by xdLink0_N(XdBaseArticleComment::permittedUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * With CASCADE, deleting a user also deletes that user's draft comments.
 */
val XdUser.draftArticleComments: XdMutableQuery<XdDraftArticleComment> by xdLink0_N(XdDraftArticleComment::owner, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.FAIL)

/**
 * Returns the user's first draft whose article is this one, or null if there is none. It checks
 * the logged-in user's drafts by default.
 */
fun XdArticle.findCommentDraft(user: XdUser = xdLoggedInUser) = user.draftArticleComments.firstOrNull(XdDraftArticleComment::article eq this)
