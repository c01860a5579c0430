/*
 * Binds an event category to issue entities: its target type is the issue entity type, raw targets
 * are wrapped as Issue, and proxy events wrap the original event.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.IssueContainerEventCategoryMixin
import jetbrains.youtrack.event.security.DefaultProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase

interface IssueCategoryMixin : IssueContainerEventCategoryMixin {

    override val targetType: String get() {
        return XdIssue.entityType
    }

    override fun wrapTarget(target: Entity): Issue {
        return XodusDatabase.wrap(Issue::class.java, target)
    }

    /**
     * The cast requires the implementing class to also be an EventCategory; otherwise it throws
     * ClassCastException.
     */
    override fun createProxyEvent(e: Event): Event {
        return DefaultProxyEvent(e, this as EventCategory)
    }
}
