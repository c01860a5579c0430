/*
 * Keeps a board cell's issues in a custom order and loads them lazily. The count and iterable call
 * the subclass's load() while issuesLoaded is false, then read sortedIssues, which addIssue also
 * fills.
 */
package jetbrains.youtrack.agile.sprint.cell

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.sprint.getCellIssuesSortOrder
import jetbrains.youtrack.core.persistent.order.OrderedEntityContainersIterable

abstract class BaseBoardCellIssuesWithCustomOrder(final override val cell: BoardCell) : IBoardCellIssues {
    override var issuesLoaded: Boolean = false

    // -1 means the count has not been computed yet
    var orderedIssuesCount: Int = -1
        private set
        get() {
            if (field != -1) {
                return field
            }
            if (!issuesLoaded) {
                load()
            }
            // Counts only the non-null manually sorted entries. The result is cached, so issues
            // added later through addIssue do not change it.
            field = sortedIssues.manuallySortedItems.values.filterNotNull().size
            return field
        }

    val sortedIssues: OrderedEntityContainersIterable<Issue> = getCellIssuesSortOrder(cell)

    override val iterable: Iterable<Entity> get() {
        if (!issuesLoaded) {
            load()
        }

        // Unwraps each ordered container into its stored entity.
        return sortedIssues.map { it.entity }.asIterable()
    }

    protected abstract fun load(): Unit

    override fun addIssue(element: Issue): Unit {
        sortedIssues.add(element)
    }
}
