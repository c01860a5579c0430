/*
 * Swimlane logic for boards with swimlanes turned off. Every issue is an orphan with id -1, and
 * the mutating calls do nothing or only validate. The board shows read-only rows from
 * rowsForDisabledSwimlanes, reports none as ordered, and uses SwimlanesDisabledOrder.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.persistent.sortOrder.EntitySortOrder
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.settings.rowsForDisabledSwimlanes
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.order.SwimlanesDisabledOrder
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.BoardSwimlanes
import jetbrains.youtrack.agile.sprint.row.OrphanRow
import jetbrains.youtrack.agile.sprint.row.ReadOnlySwimlanes
import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlinx.dnq.query.XdQuery

open class NoSwimlanesLogic : SwimlaneSettingsLogic {

    /**
     * No settings entity backs this mode.
     */
    override val settings: XdSwimlaneSettings? = null

    override fun getMakeOrphanMessage(issue: XdIssue): String? = null

    override fun getSwimlaneId(issue: XdIssue, sprint: XdSprint) = -1L

    override fun addIssueToSwimlane(issue: XdIssue, swimlaneId: Long) {
        // Only the orphan id -1 is accepted. Any other id throws IllegalArgumentException.
        require(swimlaneId == -1L) { "No swimlanes" }
    }

    override fun makeOrphan(sprint: XdSprint, issue: XdIssue) {}

    /**
     * With no swimlanes, every issue is an orphan, so the query passes through unchanged.
     */
    override fun filterOrphans(issues: XdQuery<XdIssue>, sprint: XdSprint): XdQuery<XdIssue> = issues

    /**
     * Every issue maps to the sprint's orphan row.
     */
    override fun getRow(issue: XdIssue, sprint: XdSprint): BoardRow = OrphanRow(sprint)

    override fun getSwimlanes(board: Board): BoardSwimlanes = object : ReadOnlySwimlanes(board) {
        override val swimlanes: Collection<BoardRow>
            get() = rowsForDisabledSwimlanes

        // Reports that no swimlanes are ordered.
        override val numberOfOrdered: Int
            get() = 0
    }

    override fun getSwimlaneOrder(board: Board): EntitySortOrder<BoardRow> = SwimlanesDisabledOrder(board)
}
