/*
 * Supplies a merge-based change adapter for articles whose event list is exactly the visible event
 * adapters passed in at construction.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.MergeBasedChangeAdapter

class ArticleChangeAdapter(mergeAccumulator: EventMergeAccumulator,
                                private val visibleEventAdapters: Iterable<EventNotificationAdapter>) : MergeBasedChangeAdapter(mergeAccumulator) {

    override val events: Iterable<EventNotificationAdapter>
        get() = visibleEventAdapters

}
