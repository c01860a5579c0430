/*
 * Mixin that sets an event category's container type to the article entity type.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.article.XdArticle

interface ArticleContainerEventCategoryMixin : EventCategory {
    override val containerType: String get() = XdArticle.entityType
}
