/*
 * Spring event category for article mentions. It matches the mentioned-users member by its
 * database name and turns each event into a multi-user activity item.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.MultiUserActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@Component
@RestInternal
class ArticleMentionCategory : AbstractEventCategory("ARTICLE_MENTION"), EntityMemberEventCategoryMixin, ArticleCategoryMixin {

    /**
     * The name comes from the property reference, so renaming the Kotlin property cannot leave
     * this string out of step.
     */
    override val acceptedMemberName = XdArticle::mentionedUsers.getDBName()

    override fun createActivity(e: Event): MultiUserActivityItem = MultiUserActivityItem(e)
}
