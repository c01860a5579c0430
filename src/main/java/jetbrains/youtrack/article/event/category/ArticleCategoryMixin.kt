/*
 * Ties article event categories to the article itself: the article entity type, the REST Article
 * wrapper, and a default proxy event for each event.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.security.DefaultProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * Categories whose events target the article itself.
 */
interface ArticleCategoryMixin : ArticleContainerEventCategoryMixin {
    override val targetType: String get() = XdArticle.entityType

    override fun wrapTarget(target: Entity): Article = XodusDatabase.wrap(Article::class.java, target)

    /**
     * The cast requires the implementing class to be an EventCategory; otherwise this call throws
     * ClassCastException.
     */
    override fun createProxyEvent(e: Event): Event = DefaultProxyEvent(e, this as EventCategory)
}
