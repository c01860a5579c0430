/*
 * Category for comments added to articles. Matching comes from the add-entity mixin and target
 * handling from the comment mixin. Each event maps to the predefined comments field and a new
 * ArticleCommentActivityItem.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.charisma.keyword.predefinedFieldComments
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleCommentActivityItem
import jetbrains.youtrack.event.category.AddEntityCategoryMixin

import org.springframework.stereotype.Component

@Component
open class ArticleCommentsCategory : AbstractEventCategory("ARTICLE_COMMENTS"), AddEntityCategoryMixin, ArticleCommentCategoryMixin {
    override fun getField(e: Event): IField = predefinedFieldComments
    override fun createActivity(e: Event): ArticleCommentActivityItem = ArticleCommentActivityItem(e)
    /**
     * Returns true for every event, whatever its content.
     */
    override fun isGroupHead(): Boolean = true
}
