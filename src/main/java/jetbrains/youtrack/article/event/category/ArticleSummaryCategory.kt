/*
 * Spring event category for changes to an article's summary. It gives the mixin the member name
 * "summary", resolves the predefined summary field bean, and records each event as a simple
 * activity item holding a String value.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import org.springframework.stereotype.Component

@Component
class ArticleSummaryCategory : AbstractEventCategory("ARTICLE_SUMMARY"), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    override val acceptedMemberName = "summary"

    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldSummary") as IField

    /**
     * The String type argument sets the value type of the activity item built from this event.
     */
    override fun createActivity(e: Event): SimpleValueActivityItem<String> = SimpleValueActivityItem(e)
}
