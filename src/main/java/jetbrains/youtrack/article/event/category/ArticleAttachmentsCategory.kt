/*
 * Event category for article attachment events. It accepts only events with no member name that
 * also pass the entity-event mixin's check, and maps each one to the predefined attachments field
 * and a new ArticleAttachmentActivityItem.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleAttachmentActivityItem
import jetbrains.youtrack.event.category.EntityEventCategoryMixin

import org.springframework.stereotype.Component

@Component
open class ArticleAttachmentsCategory : AbstractEventCategory("ARTICLE_ATTACHMENTS"), EntityEventCategoryMixin, ArticleAttachmentCategoryMixin {
    /**
     * The null memberName test runs first, so events that carry a member name never reach the
     * mixin's check.
     */
    override fun match(e: Event): Boolean = e.memberName == null && super<EntityEventCategoryMixin>.match(e)
    /**
     * The bean is fetched by name on every call, and the cast throws if that bean is not an
     * IField.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldAttachments") as IField
    override fun createActivity(e: Event): ArticleAttachmentActivityItem = ArticleAttachmentActivityItem(e)
}
