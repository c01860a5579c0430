/*
 * Spring event category for changes to an article's description. It gives the mixin the member
 * name "description", resolves the predefined description field bean by name, and wraps each event
 * in a text-markup activity item.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleTextMarkupActivityItem
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import org.springframework.stereotype.Component

/**
 * The explicit bean name must match the string that the top-level accessor in
 * ArticleDescriptionCategoryKt passes to ServiceLocator.
 */
@Component("articleDescriptionCategory")
class ArticleDescriptionCategory : AbstractEventCategory("ARTICLE_DESCRIPTION"), EntityMemberEventCategoryMixin, ArticleCategoryMixin {
    override val acceptedMemberName = "description"

    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldDescription") as IField

    override fun createActivity(e: Event): ArticleTextMarkupActivityItem = ArticleTextMarkupActivityItem(e)
}
