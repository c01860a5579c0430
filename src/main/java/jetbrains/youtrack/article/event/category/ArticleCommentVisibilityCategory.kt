/*
 * Visibility category for article comments, with no body of its own: target type, wrapping and
 * container type come from ArticleCommentCategoryMixin.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.event.category.VisibilityCategoryMixin
import jetbrains.youtrack.gaprest.RestInternal

import org.springframework.stereotype.Component

@RestInternal
@Component
open class ArticleCommentVisibilityCategory : AbstractEventCategory("ARTICLE_COMMENT_VISIBILITY"), VisibilityCategoryMixin, ArticleCommentCategoryMixin
