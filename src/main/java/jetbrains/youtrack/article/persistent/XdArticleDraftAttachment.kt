/*
 * Keeps a draft's copy of an article attachment that stores only changed content and otherwise
 * reads through to the linked original attachment. The companion's new links the original and the
 * draft article and then calls copyProperties. Content, size and hasContent check the draft's own
 * blob first and fall back to the original. Deletion marks the attachment and then removes the
 * entity.
 */
package jetbrains.youtrack.article.persistent

import java.io.InputStream

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.security.articleDraftAttachmentSecurityService
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.getDBName

@ApiJsIgnore
class XdArticleDraftAttachment(entity: Entity) : XdBaseArticleAttachment(entity) {
    companion object : XdNaturalEntityType<XdArticleDraftAttachment>("ArticleDraftAttachment", LegacyStoreContainer) {
        fun new(original: XdArticleAttachment, articleDraft: XdArticleDraft): XdArticleDraftAttachment {
            return new {
                originalAttachment = original
                article = articleDraft
                copyProperties(original, this@new)
            }
        }
    }

    /**
     * With CASCADE, deleting the original attachment also deletes this draft attachment.
     */
    var originalAttachment by xdLink0_1(XdArticleAttachment, onTargetDelete = OnDeletePolicy.CASCADE)

    var modifiedContent by xdBlobProp()

    /**
     * Read by created only when no original is linked.
     */
    var draftCreatedTime by xdLongProp()

    // The creation time follows the original attachment; it cannot be changed on a draft
    override var created: Long
        get() = originalAttachment?.created ?: draftCreatedTime
        set(_) {}

    /**
     * Returns the modified blob when set, else the original's content; the !! throws if neither
     * exists.
     */
    override var content: InputStream?
        get() = modifiedContent ?: originalAttachment!!.content
        set(value) {
            modifiedContent = value
        }

    // A negative blob size means no modified content is stored, so the original is used
    override val size: Long
        get() {
            val size = entity.getBlobSize(XdArticleDraftAttachment::modifiedContent.getDBName())
            return if (size >= 0) size else originalAttachment!!.size
        }
    /**
     * True when the draft has its own blob, even if the original has none; the original is checked
     * only otherwise.
     */
    override val hasContent: Boolean
        get() = entity.getBlobSize(XdArticleDraftAttachment::modifiedContent.getDBName()) >= 0 ||
                originalAttachment!!.hasContent


    fun isAccessible(operation: Operation, user: XdUser): Boolean =
        articleDraftAttachmentSecurityService.isAccessible(this, operation = operation, user = user)

    /**
     * The base marking runs before the entity itself is removed.
     */
    override fun markDeleted() {
        super.markDeleted()
        delete()
    }
}
