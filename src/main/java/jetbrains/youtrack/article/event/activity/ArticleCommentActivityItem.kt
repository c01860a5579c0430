/*
 * Activity item for an article comment event. The comment is the event's target wrapped as an
 * ArticleComment, and the author group is looked up through the user group service from the
 * event's author.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.service.userGroupService
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.event.gaprest.impl.AbstractCommentActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleCommentActivityItem(_event: Event? = null) : AbstractCommentActivityItem<ArticleComment>(_event) {
    @RestInternal
    override val comment: ArticleComment by lazy {
        XodusDatabase.wrap(ArticleComment::class.java, event.target)
    }

    /** @return the group most related to the event author, or null if there is none. */
    override val authorGroup: UserGroup? get() =
        userGroupService.getMostRelatedGroup(null, event.author)?.let { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
}
