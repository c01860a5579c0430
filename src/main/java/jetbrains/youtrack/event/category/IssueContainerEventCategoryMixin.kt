/*
 * Sets a category's containerType to the XdIssue entity type for every category that mixes this
 * in.
 */
package jetbrains.youtrack.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue

interface IssueContainerEventCategoryMixin : EventCategory {
    override val containerType: String get() = XdIssue.entityType
}
