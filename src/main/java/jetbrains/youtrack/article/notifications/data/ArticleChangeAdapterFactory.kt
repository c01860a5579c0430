/*
 * Plugs the article change adapters into the shared change adapter factory: one adapter for the
 * lost-access case and one general adapter over the watched, visible event adapters.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.AbstractChangeAdapterFactory
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter

object ArticleChangeAdapterFactory : AbstractChangeAdapterFactory() {
    override fun createLostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter =
        LostAccessArticleChangeAdapter(mergeAccumulator)

    /**
     * The given list is passed on unchanged and becomes the adapter's event list.
     */
    override fun createGeneralChangeAdapter(mergeAccumulator: EventMergeAccumulator, watchedVisibleAdapters: List<EventNotificationAdapter>): NotificationChangeAdapter =
        ArticleChangeAdapter(mergeAccumulator, watchedVisibleAdapters)
}
