/*
 * A board row for the sprint's issues that fall in no swimlane. It uses ORPHAN_ROW_ID as both id
 * and name, wraps no entity and reports local id -1. filterIssues returns an empty query when the
 * agile hides the orphans swimlane while swimlanes are enabled, and otherwise delegates to
 * filterOrphans.
 */
package jetbrains.youtrack.agile.sprint.row

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

/**
 * The row that holds the sprint's orphan issues. It wraps no entity.
 */
open class OrphanRow(sprint: XdSprint?, board: Board?) : BoardRow(sprint, board) {

    constructor(sprint: XdSprint) : this(sprint, null)

    constructor() : this(null, null)

    constructor(board: Board) : this(board.sprint?.xdEntity, board)

    override val id: String get() = ORPHAN_ROW_ID

    override val name: String get() = ORPHAN_ROW_ID

    override val wrappedEntity: Entity? get() = null

    /**
     * -1 marks that no entity backs this row.
     */
    override val entityLocalId: Long get() = -1

    override fun filterIssues(issues: XdQuery<XdIssue>) =
            sprint.agile.run {
                // Hiding takes effect only while swimlane settings exist and are enabled. A null
                // swimlaneSettings counts as not enabled.
                if (hideOrphansSwimlane && swimlaneSettings?.enabled == true) {
                    XdIssue.emptyQuery()
                } else {
                    swimlaneSettingsLogic.filterOrphans(issues, sprint)
                }
            }

    override fun canAccess(): Boolean {
        return true
    }

}
