package jetbrains.youtrack.agile.sprint.event

import jetbrains.youtrack.agile.persistence.ISSUE_TO_SPRINT_ASSOCIATION_NAME
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.sprint.parser.findFilterField
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.event.category.issue.IssueCategoryMixin
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * Issue added to or removed from sprints: the issue's sprint links, also when split per board into
 * [SprintEvent]s. Its default bean name "sprintCategory" is what the mapper, marshaller and template look up.
 */
@RestPublic
@Component
class SprintCategory : AbstractEventCategory("SPRINT"), EntityEventCategoryMixin, IssueCategoryMixin {
    override fun match(e: Event): Boolean =
            super<EntityEventCategoryMixin>.match(e) && e.memberName?.startsWith(ISSUE_TO_SPRINT_ASSOCIATION_NAME) == true

    /**
     * The board's sprint filter field, when the event knows its board.
     */
    override fun getField(e: Event): IField? {
        val sprintEvent = e as? SprintEvent ?: e.parent as? SprintEvent
        return sprintEvent?.agile?.toXd<XdAgile>()?.findFilterField()
    }

    override fun createActivity(e: Event): SprintActivityItem = SprintActivityItem(e)
}
