package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.event.category.articleDeletedCategory
import jetbrains.youtrack.article.event.category.articleProjectCategory
import jetbrains.youtrack.article.event.category.articleVisibilityCategory
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.LostAccessChangeAdapter

/**
 * Lost-access change that also reports which article event caused the recipient to lose access.
 */
open class LostAccessArticleChangeAdapter(
    mergeAccumulator: EventMergeAccumulator
) : LostAccessChangeAdapter(mergeAccumulator) {

    /**
     * True when the merged events include deletion of the article itself.
     */
    val isContainerDeleted
        get() = mergeAccumulator.hasEvent(articleDeletedCategory)

    /**
     * True when a visibility change is among the merged events.
     */
    val isVisibilityUpdated
        get() = mergeAccumulator.hasEvent(articleVisibilityCategory)

    /**
     * True when the article was moved to another project.
     */
    val isProjectChanged
        get() = mergeAccumulator.hasEvent(articleProjectCategory)
}
