/*
 * Event category "VCS_STATE" for changes to the "state" member of VCS change entities. Each such
 * event is rendered as a single-value activity item.
 */
package jetbrains.youtrack.integration.event

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
open class VcsChangeStateCategory : AbstractEventCategory("VCS_STATE"), EntityMemberEventCategoryMixin, VcsChangeCategoryMixin {
    override val acceptedMemberName: String get() = "state"

    /**
     * The activity item's value type is Byte.
     */
    override fun createActivity(e: Event) = SimpleValueActivityItem<Byte>(e)
}
