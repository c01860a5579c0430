/*
 * Holds the behaviour shared by categories whose events target stored work item entities. It names
 * the entity type, wraps raw entities as work items, and builds proxy events bound to the
 * implementing category.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.category.IssueContainerEventCategoryMixin
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

/**
 * An event category mixin for events targeting [IssueWorkItem] entities
 */
interface WorkItemCategoryMixin : IssueContainerEventCategoryMixin {

    override val targetType: String get() = XdIssueWorkItem.entityType

    override fun wrapTarget(target: Entity): IssueWorkItem =
            XodusDatabase.wrap(IssueWorkItem::class.java, target)

    /**
     * The cast needs the implementer to also be an EventCategory, as both categories shown are;
     * otherwise it throws ClassCastException.
     */
    override fun createProxyEvent(e: Event): WorkItemProxyEvent = WorkItemProxyEvent(e, this as EventCategory)
}
