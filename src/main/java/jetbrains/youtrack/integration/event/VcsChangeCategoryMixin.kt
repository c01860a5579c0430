/*
 * Ties an event category to XdVcsChange targets. It gives the target entity type, wraps raw
 * entities as VcsChange objects through XodusDatabase, and wraps events in VcsChangeProxyEvent for
 * access checks.
 */
package jetbrains.youtrack.integration.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.IssueContainerEventCategoryMixin
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.vcs.VcsChange
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange

interface VcsChangeCategoryMixin : IssueContainerEventCategoryMixin {
    override val targetType: String
        get() = XdVcsChange.entityType

    override fun wrapTarget(target: Entity): VcsChange {
        return XodusDatabase.wrap(VcsChange::class.java, target)
    }

    /**
     * Whatever implements this must also be an EventCategory, or the cast throws
     * ClassCastException.
     */
    override fun createProxyEvent(e: Event): Event {
        return VcsChangeProxyEvent(e, this as EventCategory)
    }
}
