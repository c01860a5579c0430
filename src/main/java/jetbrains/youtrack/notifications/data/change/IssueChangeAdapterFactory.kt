/*
 * Concrete factory for issue changes, where both adapter kinds it builds are given the snapshot
 * passed at construction, so every adapter from one factory refers to the same issue snapshot.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator

class IssueChangeAdapterFactory(private val issueSnapshot: NotificationIssueAdapter) : AbstractChangeAdapterFactory() {

    override fun createLostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter {
        return LostAccessIssueChangeAdapter(mergeAccumulator, issueSnapshot)
    }

    override fun createGeneralChangeAdapter(mergeAccumulator: EventMergeAccumulator,
                                            watchedVisibleAdapters: List<EventNotificationAdapter>): NotificationChangeAdapter {
        // The filtered list becomes the adapter's events unchanged.
        return IssueChangeAdapter(mergeAccumulator, watchedVisibleAdapters, issueSnapshot)
    }
}
