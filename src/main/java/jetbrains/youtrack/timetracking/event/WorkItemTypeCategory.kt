/*
 * Publishes changes to a work item's type as the "WORK_ITEM_TYPE" category. It reuses the work
 * item target handling and, through the entity-member mixin, limits itself to the member named by
 * acceptedMemberName.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import org.springframework.stereotype.Component

@Component
@RestPublic
open class WorkItemTypeCategory : WorkItemCategoryMixin, EntityMemberEventCategoryMixin, AbstractEventCategory("WORK_ITEM_TYPE") {

    override val acceptedMemberName: String = "type"

    override fun createActivity(e: Event): WorkItemTypeActivityItem {
        return WorkItemTypeActivityItem(e)
    }
}
