/*
 * Supplies the REST sub-resource for an article comment's attachments. The factory returns one
 * ArticleCommentAttachmentsResource per request, built from the parent comment, the property and
 * its metadata. That resource plugs into AttachmentsResource: new files become XdArticleAttachment
 * entities, and adding or removing goes through the comment's persistent entity. Each attachment's
 * parent is set to the comment, and it is also linked to the comment's article. Downloaded
 * archives are named after the comment id.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.AttachmentsResource
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.persistent.XdBaseAttachment

import kotlinx.dnq.toXd

import org.apache.commons.fileupload.disk.DiskFileItem
import kotlin.reflect.KMutableProperty1

object ArticleCommentAttachmentsResourceFactory :
    ResourceFactory<BaseArticleComment, Collection<ArticleAttachment>> {
    override fun getSubResourceForEntity(
        parent: BaseArticleComment,
        property: KMutableProperty1<BaseArticleComment, Collection<ArticleAttachment>>,
        meta: MetaData<BaseArticleComment, Collection<ArticleAttachment>>
    ): Any {
        return ArticleCommentAttachmentsResource(parent, property, meta)
    }

    class ArticleCommentAttachmentsResource(
        parent: BaseArticleComment,
        property: KMutableProperty1<BaseArticleComment, Collection<ArticleAttachment>>,
        meta: MetaData<BaseArticleComment, Collection<ArticleAttachment>>
    ) : AttachmentsResource<BaseArticleComment, ArticleAttachment>(parent, property, meta,
        ArticleAttachment::class.java) {
        override fun doDelete(entity: ArticleAttachment) {
            // The entity is converted and cast, so anything other than an XdBaseArticleAttachment
            // throws ClassCastException.
            parent.xdEntity.removeAttachment(entity.entity.toXd() as XdBaseArticleAttachment)
        }

        override fun setParent(entity: ArticleAttachment) {
            super.setParent(entity)
            // Runs after the base parent link, so the attachment refers to both the comment and
            // the comment's article.
            entity.xdEntity.article = parent.xdEntity.article
        }

        override fun addAttachment(attachment: Entity) {
            parent.xdEntity.addAttachment(attachment.toXd() as XdBaseArticleAttachment)
        }

        override val zipFileName: String
            get() = parent.id
        override val clazz: Class<ArticleAttachment> = ArticleAttachment::class.java

        override fun createXdAttachment(fileItem: DiskFileItem, init: (XdBaseAttachment.() -> Unit)?): XdBaseAttachment =
                XdArticleAttachment.new(fileItem) { init?.invoke(this) }
    }
}
