/*
 * Base of the REST views of article comments, posted or draft. Subclasses supply the entity,
 * article and author; this class maps the text, markup flag, timestamps and attachments.
 * updateFrom copies only text and usesMarkdown from a client's data.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.text
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.article.persistent.XdBaseArticleComment
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed_many

/**
 * A comment of an article, posted or a draft: its text, when it was written and changed, and its
 * attachments.
 */
@RestPublic
abstract class BaseArticleComment : DatabaseEntity() {
    abstract override val xdEntity: XdBaseArticleComment

    abstract val article: Article?

    abstract val author: User?

    var text: String? by text()

    var usesMarkdown: Boolean by boolean()

    /**
     * Read-only and not applied in updateFrom, so created and updated are shown but never taken
     * from a client.
     */
    open val created: Long by long()

    open val updated: Long by long()

    var attachments: Collection<ArticleAttachment> by directed_many(ArticleAttachment::class.java)
            .resource(ArticleCommentAttachmentsResourceFactory)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, BaseArticleComment::text)
        apply(that, BaseArticleComment::usesMarkdown)
    }
}
