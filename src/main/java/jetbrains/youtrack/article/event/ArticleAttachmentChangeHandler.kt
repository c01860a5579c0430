/*
 * Tracks changes to article attachments and files each event under the owning article. An
 * attachment counts as new when it was just created or when its draft flag changed. Draft
 * attachments and attachments of article drafts are skipped, and the removed flag decides between
 * alive and deleted. Bookkeeping properties and links are excluded from tracking, and a content
 * change is reported as a stub change.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class ArticleAttachmentChangeHandler : AbstractArticleChangeHandler<XdArticleAttachment>() {

    override val targetEntityType: String get() = XdArticleAttachment.entityType

    /**
     * Both timestamps get the same value, so a fresh attachment has updated equal to created, and
     * createdBy is not stored.
     */
    override fun setCreationTime(target: XdArticleAttachment, createdBy: XdUser, created: Long) {
        target.created = created
        target.updated = created
    }

    override fun setUpdatingTime(target: XdArticleAttachment, updatedBy: XdUser, updated: Long) {
        target.updated = updated
    }

    /**
     * Because isIgnored drops draft attachments, a draft change that reaches here in practice
     * means leaving draft, so publishing reports the attachment as newly added.
     */
    override fun isNew(target: XdArticleAttachment): Boolean {
        return target.isNew || target.hasChanges(XdArticleAttachment::draft)
    }

    override fun isAlive(target: XdArticleAttachment) = !target.removed

    override fun isDeleted(target: XdArticleAttachment) = target.removed

    override fun isIgnored(target: XdArticleAttachment): Boolean {
        return target.draft || target.article is XdArticleDraft
    }

    override fun getEventContainer(target: XdArticleAttachment): XdEntity? {
        return target.article
    }

    override val ignoredLinks: Set<String> get() = IGNORED_LINKS

    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES

    override fun isStubChange(memberName: String) = STUB_PROPERTY.equals(memberName)

    companion object {
        private val IGNORED_PROPERTIES = setOf(
            XdArticleAttachment::created.name,
            XdArticleAttachment::updated.name,
            XdArticleAttachment::removed.name,
            XdArticleAttachment::metaData.name,
            XdArticleAttachment::charset.name,
            XdArticleAttachment::size.name,
            XdArticleAttachment::mimeType.name,
            XdArticleAttachment::extension.name
        )

        private val IGNORED_LINKS = setOf(
            XdArticleAttachment::author.name,
            XdArticleAttachment::article.name,
            XdArticleAttachment::comment.name
        )

        // Content is left out of IGNORED_PROPERTIES and is instead matched by isStubChange.
        private val STUB_PROPERTY = XdArticleAttachment::content.name
    }
}
