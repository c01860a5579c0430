/*
 * Persistent base of article comments, published or draft, kept in the legacy store. It holds the
 * text, timestamps, markup flag, attachments and visibility limits. Subclasses supply the article,
 * the author, the access check and how attachments are added or removed. The text also serves as
 * markupText for XdTextContainer, and constructor stamps the creation time.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp

/**
 * A comment on an article, published or a draft: its text, its attachments and who may see it.
 * Deleting the comment deletes its attachments.
 */
abstract class XdBaseArticleComment(entity: Entity) : XdEntity(entity), XdVisibilityEntity, XdTextContainer {
    companion object : XdNaturalEntityType<XdBaseArticleComment>("BaseArticleComment", LegacyStoreContainer)

    abstract var article: XdArticle
    abstract val author: XdUser
    abstract var updatedBy: XdUser?

    var text by xdBlobStringProp()
    var created by xdLongProp()
    var updated by xdLongProp()
    override var usesMarkdown by xdBooleanProp()

    /**
     * Alias of [text], so code that handles any XdTextContainer reads and writes the same stored
     * blob.
     */
    override var markupText: String?
        get() = text
        set(value) {
            text = value
        }

    /**
     * The reverse side is XdBaseArticleAttachment.comment. Deleting an attachment only drops it
     * from this set.
     */
    val attachments: XdMutableQuery<XdBaseArticleAttachment> by xdLink0_N(XdBaseArticleAttachment::comment, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Deleting either side only clears the link, so removing a group or a user never deletes the
     * comment.
     */
    override val permittedGroup: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::securedArticleComments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val permittedUser: XdMutableQuery<XdUser> by xdLink0_N(XdUser::visibleArticleComments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    override fun constructor() {
        super.constructor()
        // Runs when the entity is first created, not when it is loaded later, so created keeps the
        // original wall-clock time in milliseconds.
        created = System.currentTimeMillis()
    }

    abstract fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean

    abstract fun addAttachment(attachment: XdBaseArticleAttachment)

    abstract fun removeAttachment(attachment: XdBaseArticleAttachment)
}
