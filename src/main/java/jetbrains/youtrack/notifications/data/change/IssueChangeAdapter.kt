/*
 * Change adapter for an issue that exposes only the events already filtered for one recipient,
 * together with the issue snapshot, while id, author and timestamps come from the merge.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator

open class IssueChangeAdapter internal constructor(mergeAccumulator: EventMergeAccumulator,
                                                   private val visibleEventAdapters: Iterable<EventNotificationAdapter>,
                                                   val issue: NotificationIssueAdapter) : MergeBasedChangeAdapter(mergeAccumulator) {

    override val events: Iterable<EventNotificationAdapter>
        get() = visibleEventAdapters

}
