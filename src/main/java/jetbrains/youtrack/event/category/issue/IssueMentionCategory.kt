/*
 * Classifies changes to an issue's mentioned users as mention activity items, and is marked
 * RestInternal rather than RestPublic.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.IssueMentionActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

@RestInternal
@Component
class IssueMentionCategory : AbstractEventCategory(
    "ISSUE_MENTION"
), EntityMemberEventCategoryMixin, IssueCategoryMixin {

    /**
     * Computed once per instance from the database name that the mentionedUsers property has on
     * the issue entity type, not written as a literal.
     */
    override val acceptedMemberName: String =
        XdIssue::mentionedUsers.getDBName(XdIssue::class.entityType)

    override fun createActivity(e: Event): IssueMentionActivityItem {
        return IssueMentionActivityItem(e)
    }

}
