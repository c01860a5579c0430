/*
 * Answers the three questions LostAccessChangeAdapter asks about an article: whether it was
 * deleted, its visibility changed or it moved project. Each answer is true only if the merged
 * events contain an event of the matching article category. The class is open so subclasses can
 * change these checks.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.event.category.articleDeletedCategory
import jetbrains.youtrack.article.event.category.articleProjectCategory
import jetbrains.youtrack.article.event.category.articleVisibilityCategory
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.LostAccessChangeAdapter

open class LostAccessArticleChangeAdapter(
    mergeAccumulator: EventMergeAccumulator
) : LostAccessChangeAdapter(mergeAccumulator) {

    override fun isContainerDeleted() = mergeAccumulator.hasEvent(articleDeletedCategory)

    override fun isVisibilityUpdated() = mergeAccumulator.hasEvent(articleVisibilityCategory)

    override fun isProjectChanged() = mergeAccumulator.hasEvent(articleProjectCategory)
}
