/*
 * Mixin shared by the article comment categories. It names the article comment entity type as the
 * target, wraps target entities as ArticleComment, and wraps incoming events in a
 * TargetProxyEvent; the container type comes from ArticleContainerEventCategoryMixin.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface ArticleCommentCategoryMixin : ArticleContainerEventCategoryMixin {
    override val targetType: String get() = XdArticleComment.entityType
    override fun wrapTarget(target: Entity): ArticleComment = XodusDatabase.wrap(ArticleComment::class.java, target)
    /**
     * The proxy is given this category along with the original event.
     */
    override fun createProxyEvent(e: Event): Event = TargetProxyEvent(e, this)
}
