/*
 * Collection view of a board cell's issues, queried through the legacy store's query engine.
 * Adding an issue puts it into the sprint if it is missing, turns it into a task when the swimlane
 * filter matches, and then moves it to the cell's row and column. Removing and clearing take
 * issues out of the whole sprint. Implementers supply cell, addIssue and the issuesLoaded flag,
 * which CellIssuesOrder reads to pick a lazy view.
 */
package jetbrains.youtrack.agile.sprint.cell

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.persistence.containsIssue
import jetbrains.youtrack.agile.persistence.moveIssue
import jetbrains.youtrack.agile.persistence.removeIssue
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.gaprest.db.DatabaseEntities

import kotlinx.dnq.toXd

interface IBoardCellIssues : DatabaseEntities<Issue> {
    override val entityType: Class<out Issue> get() {
        return Issue::class.java
    }

    override val queryEngine: QueryEngine get() {
        return LegacyStoreContainer.store.queryEngine
    }

    val cell: BoardCell
    val sprint: XdSprint
        get() = cell.sprint

    fun addIssue(element: Issue)

    /**
     * The sprint-change permission is asserted only when the issue isn't already in the sprint.
     * The method returns true even when nothing new was added.
     */
    override fun add(element: Issue): Boolean {
        val xdIssue = element.xdEntity
        if (!sprint.containsIssue(xdIssue)) {
            sprint.agile.assertCanChangeIssueSprint(xdIssue)
            sprint.addIssue(xdIssue)
        }

        val swimlaneSettingsLogic = sprint.agile.swimlaneSettingsLogic
        if (swimlaneSettingsLogic.swimlaneFilter.invoke(xdIssue)) {
            swimlaneSettingsLogic.makeTask(xdIssue)
        }

        sprint.moveIssue(xdIssue, cell.row!!.entityLocalId, cell.column!!.agileColumn!!.xdEntity)
        return true
    }

    /**
     * Asserts permission on every call, and the issue leaves the sprint, not only this cell.
     */
    override fun remove(element: Issue): Boolean {
        val xdIssue = element.xdEntity
        sprint.agile.assertCanChangeIssueSprint(xdIssue)
        sprint.removeIssue(xdIssue)
        return true
    }

    /**
     * Calls removeIssue on the sprint for each issue in iterable, without going through remove().
     */
    override fun clear() {
        iterable.forEach {
            sprint.removeIssue(it.toXd())
        }
    }

    var issuesLoaded: Boolean
}
