/*
 * Registers the event category with id "VCS_INTEGRATION_CHANGE" as a Spring component. Target
 * typing, wrapping and proxying come from VcsChangeCategoryMixin, and this class supplies the
 * filter field and the activity item for each event.
 */
package jetbrains.youtrack.integration.event

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.AddEntityCategoryMixin
import jetbrains.youtrack.integration.gap.vcs.VcsChangeActivityItem
import org.springframework.stereotype.Component

@RestPublic
@Component
open class VcsChangeCategory : AbstractEventCategory("VCS_INTEGRATION_CHANGE"), AddEntityCategoryMixin, VcsChangeCategoryMixin {
    override fun getField(e: Event): IField? {
        // A new filter field is created on every call, whatever the event.
        return VcsChangeFilterField()
    }

    override fun createActivity(e: Event): VcsChangeActivityItem {
        return VcsChangeActivityItem(e)
    }

    override fun isGroupHead(): Boolean = true
}
