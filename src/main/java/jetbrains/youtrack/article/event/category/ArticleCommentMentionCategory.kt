package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.MultiUserActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

/**
 * Users mentioned in a comment of an article. articleCommentMentionCategory finds it by its default
 * bean name.
 */
@Component
@RestInternal
class ArticleCommentMentionCategory : AbstractEventCategory("ARTICLE_COMMENT_MENTION"), EntityMemberEventCategoryMixin, ArticleCommentCategoryMixin {

    override val acceptedMemberName = XdArticleComment::mentionedUsers.getDBName()

    /**
     * A comment can mention several users, hence the multi-user activity item.
     */
    override fun createActivity(e: Event): MultiUserActivityItem = MultiUserActivityItem(e)
}
