/*
 * Spring event category for changes to an article's project. Each event is wrapped in a
 * ProjectProxyEvent that also holds this category. Activities are built as project activity items,
 * and the field is the predefined project field bean, looked up by name.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.article.event.activity.ArticleProjectActivityItem
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.security.ProjectProxyEvent
import org.springframework.stereotype.Component

@Component
class ArticleProjectCategory : AbstractEventCategory("ARTICLE_PROJECT"), EntityMemberEventCategoryMixin, ArticleCategoryMixin {

    override val acceptedMemberName = "project"

    override fun createProxyEvent(e: Event): Event = ProjectProxyEvent(e, this)

    override fun createActivity(e: Event): ArticleProjectActivityItem = ArticleProjectActivityItem(e)

    /**
     * The bean is looked up by name on each call, and the cast throws if that bean is not an
     * IField.
     */
    override fun getField(e: Event): IField = ServiceLocator.getBean("predefinedFieldProject") as IField
}
