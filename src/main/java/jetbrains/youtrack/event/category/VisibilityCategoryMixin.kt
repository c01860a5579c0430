/*
 * Narrows entity event matching to changes of the permitted user or permitted group member, and
 * builds a visibility activity item for each match, choosing the group or user variant from the
 * same member name.
 */
package jetbrains.youtrack.event.category

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.impl.VisibilityActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem
import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem
import jetbrains.youtrack.gaprest.db.DatabaseEntity

interface VisibilityCategoryMixin : EntityEventCategoryMixin {
    /**
     * The inherited entity check and one of the two member names must both pass; a null or any
     * other member name gives false.
     */
    override fun match(e: Event) = super.match(e) && when (e.memberName) {
        USER_MEMBER_NAME -> true
        GROUP_MEMBER_NAME -> true
        else -> false
    }

    override fun createActivity(e: Event): VisibilityActivityItem<out DatabaseEntity> =
        if (e.isGroup) VisibilityGroupActivityItem(e)
        else VisibilityUserActivityItem(e)

    private val Event.isGroup: Boolean get() = this.memberName == GROUP_MEMBER_NAME

    companion object {
        private const val GROUP_MEMBER_NAME = "permittedGroup"
        private const val USER_MEMBER_NAME = "permittedUser"
    }
}
