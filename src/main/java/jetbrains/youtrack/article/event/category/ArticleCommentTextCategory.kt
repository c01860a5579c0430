/*
 * Picks out changes to the text member of an article comment and turns each into a text markup
 * activity item, naming the comment text field as the changed field.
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
 * Changes of the text of an article comment; articleCommentTextEventNotificationMapper finds it by its
 * default bean name.
 */
@Component
class ArticleCommentTextCategory : AbstractEventCategory("ARTICLE_COMMENT"), EntityMemberEventCategoryMixin, ArticleCommentCategoryMixin {
    override val acceptedMemberName = "text"

    /**
     * Looks the bean up on each call; the event does not affect which field is returned.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldCommentText") as IField

    override fun createActivity(e: Event): ArticleTextMarkupActivityItem = ArticleTextMarkupActivityItem(e)
}
