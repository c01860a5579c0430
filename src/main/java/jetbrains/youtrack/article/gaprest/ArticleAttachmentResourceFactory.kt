/*
 * Supplies the REST sub-resource for an article's attachment collection: getSubResourceForEntity
 * returns a new ArticleAttachmentsResource for each parent article, adapting the generic
 * AttachmentsResource to article attachments. Its overrides link, create, delete and name
 * attachments through the parent's xdEntity, keeping each attachment's article field in step with
 * the parent's attachments set.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.AttachmentsResource
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlin.reflect.KMutableProperty1
import kotlinx.dnq.toXd
import org.apache.commons.fileupload.disk.DiskFileItem

object ArticleAttachmentResourceFactory : ResourceFactory<BaseArticle, Collection<ArticleAttachment>> {
    override fun getSubResourceForEntity(
        parent: BaseArticle,
        property: KMutableProperty1<BaseArticle, Collection<ArticleAttachment>>,
        meta: MetaData<BaseArticle, Collection<ArticleAttachment>>
    ): Any =
        ArticleAttachmentsResource(parent, property, meta)

    class ArticleAttachmentsResource(
        parent: BaseArticle,
        property: KMutableProperty1<BaseArticle, Collection<ArticleAttachment>>,
        meta: MetaData<BaseArticle, Collection<ArticleAttachment>>
    ) : AttachmentsResource<BaseArticle, ArticleAttachment>(
        parent,
        property,
        meta,
        ArticleAttachment::class.java
    ) {
        override val clazz: Class<ArticleAttachment> = ArticleAttachment::class.java

        // Casts the stored entity to XdArticleAttachment, so a non-article attachment fails here;
        // the set update and the article link both run on that cast attachment.
        override fun addAttachment(attachment: Entity) {
            (attachment.toXd<XdBaseAttachment>() as XdArticleAttachment).apply {
                parent.xdEntity.attachments.add(this)
                article = parent.xdEntity
                parent.xdEntity.attachments.add(attachment.toXd())
            }
        }

        // The archive name falls back to the article's xdId when its summary is null.
        override val zipFileName: String get() = parent.xdEntity.summary ?: parent.xdEntity.xdId

        // When init is null, the new attachment gets no extra setup.
        override fun createXdAttachment(fileItem: DiskFileItem, init: (XdBaseAttachment.() -> Unit)?): XdBaseAttachment =
            XdArticleAttachment.new(fileItem) { init?.invoke(this) }

        override fun doDelete(entity: ArticleAttachment) {
            entity.xdEntity.markDeleted()
        }

        // Runs the base parent handling first, then points the attachment at this article.
        override fun setParent(entity: ArticleAttachment) {
            super.setParent(entity)
            entity.xdEntity.article = parent.xdEntity
        }
    }
}
