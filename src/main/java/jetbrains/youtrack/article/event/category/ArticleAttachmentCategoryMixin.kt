/*
 * Ties article event categories to attachment targets: the attachment entity type, its REST
 * wrapper, and the proxy event built around each event.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * Categories whose events target an attachment of the article.
 */
interface ArticleAttachmentCategoryMixin : ArticleContainerEventCategoryMixin {
    override val targetType: String get() = XdArticleAttachment.entityType

    override fun wrapTarget(target: Entity): ArticleAttachment = XodusDatabase.wrap(ArticleAttachment::class.java, target)

    /**
     * The proxy gets this category along with the event, as TargetProxyEvent takes both.
     */
    override fun createProxyEvent(e: Event): Event = TargetProxyEvent(e, this)
}
