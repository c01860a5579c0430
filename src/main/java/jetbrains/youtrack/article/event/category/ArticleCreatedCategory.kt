/*
 * Category for article creation events. It narrows the add-entity mixin's match to ADD events,
 * takes its field from the service locator and creates an ArticleCreatedActivityItem for each
 * matched event.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleCreatedActivityItem
import jetbrains.youtrack.event.category.AddEntityCategoryMixin

import org.springframework.stereotype.Component

@Component
open class ArticleCreatedCategory : AbstractEventCategory("ARTICLE_CREATED"), AddEntityCategoryMixin, ArticleCategoryMixin {
    /**
     * The mixin's check runs first, and the type test then rejects any accepted event whose type
     * is not ADD.
     */
    override fun match(e: Event): Boolean {
        return super<AddEntityCategoryMixin>.match(e) && e.type == XdEventType.ADD
    }

    /**
     * The bean is looked up on every call, and the cast throws if it is not an IField.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldCreated") as IField
    override fun createActivity(e: Event): ArticleCreatedActivityItem = ArticleCreatedActivityItem(e)
}
