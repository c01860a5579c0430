/*
 * Spring event category for article visibility. Unlike the member-based categories, it takes
 * VisibilityCategoryMixin and names no accepted member, and it overrides only the field, which it
 * resolves as the predefined visible-to field bean.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import org.springframework.stereotype.Component

@Component
class ArticleVisibilityCategory : AbstractEventCategory("ARTICLE_VISIBILITY"), VisibilityCategoryMixin, ArticleCategoryMixin {
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldVisibleTo") as IField

}
