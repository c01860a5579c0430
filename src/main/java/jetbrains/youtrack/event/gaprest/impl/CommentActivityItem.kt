/*
 * Presents a comment event. The comment is the event target, wrapped once on first read, while the
 * author's group is looked up again on every read from the event's project and author.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.IssueComment
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.api.service.userGroupService
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestPublic
public open class CommentActivityItem(_event: Event? = null) : AbstractCommentActivityItem<IssueComment>(_event) {
    @RestInternal
    override val comment: IssueComment by lazy {
        XodusDatabase.wrap(IssueComment::class.java, event.target)
    }

    override val authorGroup: UserGroup?
        get() {
            // If the author has no most-related group in this project, the item reports no group
            // instead of wrapping a missing entity.
            val group = userGroupService.getMostRelatedGroup(event.project, event.author) ?: return null
            return XodusDatabase.wrap(UserGroup::class.java, group.entity)
        }
}
