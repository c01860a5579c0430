/*
 * Registers the WORK_ITEM_AUTHOR event category, which matches changes to a work item's "author"
 * member and builds a WorkItemAuthorActivityItem for each such event.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import org.springframework.stereotype.Component

@RestPublic
@Component
open class WorkItemAuthorCategory : AbstractEventCategory("WORK_ITEM_AUTHOR"), EntityMemberEventCategoryMixin, WorkItemCategoryMixin {
    override val acceptedMemberName: String
        get() = "author"
    override fun createActivity(e: Event) = WorkItemAuthorActivityItem(e)
}
