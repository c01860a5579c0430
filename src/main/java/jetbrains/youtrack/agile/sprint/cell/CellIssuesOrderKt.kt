/*
 * Places an issue in a board cell. The issue is first added to the sprint if the sprint logic
 * doesn't match it, then moved to the cell's row and column relative to leading.
 */
@file:JvmName("CellIssuesOrderKt")

package jetbrains.youtrack.agile.sprint.cell

import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.agile.persistence.moveIssue
import jetbrains.youtrack.core.persistent.issue.XdIssue

internal fun move(from: BoardCell, leading: XdIssue?, issue: XdIssue) {
    val bsLogic = from.sprint.agile.sprintLogic
    if (!bsLogic.matchesIssue(from.sprint, issue)) {
        from.sprint.addIssue(issue)
    }

    from.sprint.moveIssue(issue, from.row!!.entityLocalId, from.column!!.agileColumn!!.xdEntity, leading)
}
