/*
 * Lost-access adapter for an issue that answers the deleted, visibility and project checks by
 * asking the merge accumulator about the matching issue event categories, and keeps the issue
 * snapshot for callers.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.event.category.issue.issueDeletedCategory
import jetbrains.youtrack.event.category.issue.issueVisibilityCategory
import jetbrains.youtrack.event.category.issue.projectCategory
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator

open class LostAccessIssueChangeAdapter(
        mergeAccumulator: EventMergeAccumulator,
        val issue: NotificationIssueAdapter
) : LostAccessChangeAdapter(mergeAccumulator) {

    /**
     * Asks the whole accumulator rather than filtered events, since a lost-access adapter exposes
     * none.
     */
    override fun isContainerDeleted() = mergeAccumulator.hasEvent(issueDeletedCategory)
    override fun isVisibilityUpdated() = mergeAccumulator.hasEvent(issueVisibilityCategory)
    override fun isProjectChanged() = mergeAccumulator.hasEvent(projectCategory)
}
