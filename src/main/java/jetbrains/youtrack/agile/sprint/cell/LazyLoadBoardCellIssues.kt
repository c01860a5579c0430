/*
 * Loads a board cell's issues. Sprint issues pass swimlane filtering, then the cell's row and
 * column filters and the logged-in user's permissions. The result is added to sortedIssues, and
 * issuesLoaded is then set.
 */
package jetbrains.youtrack.agile.sprint.cell

import jetbrains.charisma.persistent.asIssue
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.permissions
import jetbrains.youtrack.agile.persistence.shouldSkipAsCardSubtask
import kotlinx.dnq.query.toSet

class LazyLoadBoardCellIssues(cell: BoardCell) : BaseBoardCellIssuesWithCustomOrder(cell) {
    override fun load() {
        val agile = sprint.agile
        val swimlaneSettingsLogic = agile.swimlaneSettingsLogic
        val sprintIssues = swimlaneSettingsLogic.filterSwimlanes(agile.sprintLogic.getIssues(sprint), false)
        val issues = permissions.apply(xdLoggedInUser,
                cell.column!!.filterIssues(cell.row!!.filterIssues(sprintIssues))).toSet()
        issues.forEach {
            // The skip check sees only this cell's visible set, so whether a subtask is dropped
            // depends on which other issues share the cell.
            if (!sprint.shouldSkipAsCardSubtask(it, { i -> issues.contains(i) }, swimlaneSettingsLogic)) {
                sortedIssues.add(it.asIssue)
            }
        }
        issuesLoaded = true
    }
}
