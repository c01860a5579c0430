/*
 * Category for article deletion events. It accepts REMOVE events that also pass the entity-event
 * mixin's check and creates an ArticleDeletedActivityItem for each one; it overrides no field
 * lookup.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.event.activity.ArticleDeletedActivityItem
import jetbrains.youtrack.event.category.EntityEventCategoryMixin

import org.springframework.stereotype.Component

@Component
open class ArticleDeletedCategory : AbstractEventCategory("ARTICLE_DELETED"), EntityEventCategoryMixin, ArticleCategoryMixin {
    override fun match(e: Event): Boolean {
        // The type test runs first, so events that are not REMOVE never reach the mixin's check.
        return e.type == XdEventType.REMOVE && super<EntityEventCategoryMixin>.match(e)
    }

    override fun createActivity(e: Event): ArticleDeletedActivityItem = ArticleDeletedActivityItem(e)
}
