/*
 * Publishes work item events as the "TIME_TRACKING" category, a Spring bean exposed over REST. It
 * combines the work item target handling with add-entity behaviour and supplies the field,
 * activity item and group-head flag for each event.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.CustomTreeKey
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.timetracking.parser.WorkItemField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@RestPublic
open class WorkItemCategory : WorkItemCategoryMixin, AddEntityCategoryMixin, AbstractEventCategory("TIME_TRACKING") {

    /**
     * Spring injects this after construction. getField reads it, so reading it before injection
     * throws UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var customTreeKey: CustomTreeKey

    override fun getField(e: Event): IField {
        // Builds a new field on every call and ignores the event.
        return WorkItemField(customTreeKey)
    }

    override fun createActivity(e: Event): WorkItemActivityItem {
        return WorkItemActivityItem(e)
    }

    override fun isGroupHead(): Boolean {
        return true
    }
}
