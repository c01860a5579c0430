/*
 * Describes a mention inside a comment. It extends the multi-user item with the mentioning
 * comment, taken from the event target, and the author's group in the event's project.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.IssueComment
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.service.userGroupService
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

public open class CommentMentionActivityItem(_event: Event? = null) : MultiUserActivityItem(_event) {
    @RestInternal
    val comment: IssueComment by lazy {
        XodusDatabase.wrap(IssueComment::class.java, event.target)
    }

    val authorGroup: UserGroup?
        get() {
            // Returns null when the author has no related group in the project.
            val group = userGroupService.getMostRelatedGroup(event.project, event.author) ?: return null
            return XodusDatabase.wrap(UserGroup::class.java, group.entity)
        }
}
