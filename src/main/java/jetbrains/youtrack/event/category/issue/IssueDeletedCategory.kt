/*
 * Classifies issue removal events and turns each one into a deleted-issue activity item.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.IssueDeletedActivityItem
import org.springframework.stereotype.Component

@Component
class IssueDeletedCategory : AbstractEventCategory("DELETED"), EntityEventCategoryMixin, IssueCategoryMixin {

    /**
     * Checks the REMOVE type first, so the entity mixin's match runs only for removal events;
     * super<EntityEventCategoryMixin> selects that mixin's implementation.
     */
    override fun match(e: Event): Boolean {
        return e.type == XdEventType.REMOVE && super<EntityEventCategoryMixin>.match(e)
    }

    override fun createActivity(e: Event): IssueDeletedActivityItem {
        return IssueDeletedActivityItem(e)
    }
}
