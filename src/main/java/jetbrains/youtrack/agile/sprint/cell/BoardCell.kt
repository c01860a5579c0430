/*
 * Models one cell of an agile board, where a row and a column meet. The issues collection is built
 * on demand by the subclass's createBoardCellIssues, and the draftIssue property looks up the
 * logged-in user's drafts that belong in this cell. createDraftIssue makes a new draft in a
 * project that both the row and the column accept. The id, sprint and board getters, and creating
 * a draft, need row and column to be set.
 */
package jetbrains.youtrack.agile.sprint.cell

import com.fasterxml.jackson.annotation.JsonIgnore

import javax.ws.rs.BadRequestException

import jetbrains.charisma.customfields.persistence.satisfyConditions
import jetbrains.charisma.persistence.user.draft.DraftsProvider
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.asIssue
import jetbrains.charisma.persistent.mapLazy
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.getProjectsForIssueCreation
import jetbrains.youtrack.agile.persistence.matchesProject
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.BoardColumn
import jetbrains.youtrack.agile.sprint.row.BoardRow
import jetbrains.youtrack.agile.sprint.row.IssueBasedSwimlane
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.queryEngine
import jetbrains.youtrack.gaprest.db.util.find

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.intersect

abstract class BoardCell(
        open val row: BoardRow? = null,
        open val column: BoardColumn? = null
) : DelegateProvider<BoardCell>() {

    /**
     * The delegate calls createBoardCellIssues on first access, and addIssue and boardCellIssues
     * cast the stored value back to IBoardCellIssues.
     */
    var issues: MutableCollection<Issue> by delegate {
        OneWayDelegateImpl({ cell: BoardCell, _: String, _: Class<out Issue> -> createBoardCellIssues(cell) },
                Issue::class.java, LinkMetaData())
    }.resource(BoardCellIssuesResourceFactory)

    /**
     * Returns cell's draft issue or null.
     */
    open val draftIssue: Issue? by readOnlyDelegate {
        // Drafts arrive in the provider's order, so firstOrNull below returns the earliest
        // matching draft in that order.
        val userDrafts: XdQuery<XdIssue> = DraftsProvider(xdLoggedInUser).orderedDrafts

        // With no row or no column, both lets yield null and control falls to the final return of
        // null.
        row?.let { row ->
            column?.let { column ->
                val board = this@BoardCell.board!!
                val sprint = board.sprint!!
                val agile = sprint.agile!!
                val swimlaneSettingsLogic = agile.xdEntity.swimlaneSettingsLogic
                // The column filters the drafts that the row already filtered, so a draft must
                // pass both to count for this cell.
                val columnIssues = column.filterIssues(row.filterIssues(userDrafts))
                with(agile.queryEngine) {
                    // first accessible draft of this cell that is not a swimlane issue
                    val issuesInSprint = (columnIssues intersect
                            agile.xdEntity.sprintLogic.getIssues(this@BoardCell.sprint))
                        .asIterable()
                        .filterNot { swimlaneSettingsLogic.isSwimlane(it) }
                        .mapLazy { XodusDatabase.wrap(Issue::class.java, it.entity) }

                    // Drafts the user cannot access are skipped, and the result is null if none
                    // remain.
                    return@readOnlyDelegate issuesInSprint.firstOrNull { it.canAccess() }
                }
            }
        }

        return@readOnlyDelegate null
    }.resource(DraftIssueResourceFactory)

    /**
     * Throws a NullPointerException when the cell has no row.
     */
    @get:JsonIgnore
    val sprint: XdSprint
        get() = row!!.sprint

    @get:JsonIgnore
    val board: Board?
        get() = row!!.board

    /**
     * Joins the row id and column id with a dot: row "r1" and column "c2" give "r1.c2".
     */
    override val id: String
        get() = "${row!!.id}.${column!!.id}"


    protected abstract fun createBoardCellIssues(cell: BoardCell): IBoardCellIssues

    open val issuesCount: Int
        get() = issues.size

    fun addIssue(issue: Issue) {
        (issues as IBoardCellIssues).addIssue(issue)
    }

    open val boardCellIssues: IBoardCellIssues
        get() = issues as IBoardCellIssues

    /**
     * The issues are replaced only when the other cell provides them, and each incoming issue is
     * resolved with find before it is added.
     */
    override fun updateFrom(that: Entity) {
        if (that is BoardCell && that.provides(BoardCell::issues)) {
            issues.clear()
            issues.addAll(that.issues.map { it.find() })
        }
    }

    /**
     * The steps run in order: check that the row takes issues, pick a project, create the draft,
     * check that its sprint may change, then makeTask and satisfyConditions fit it to the board.
     */
    fun createDraftIssue(): Issue {
        val provider = DraftsProvider(xdLoggedInUser)
        if (!row!!.canAddIssue()) throw BadRequestException(Localization.cantCreateInCell())
        val draft = provider.getNewDraft(getDraftProject(provider)).asIssue
        sprint.agile.assertCanChangeIssueSprint(draft.xdEntity)
        sprint.agile.swimlaneSettingsLogic.makeTask(draft.xdEntity)
        satisfyConditions(draft.xdEntity)
        return draft
    }

    /**
     * Only projects that the agile allows for issue creation and that match both the column and
     * the row are candidates, and an empty list throws a BadRequestException.
     */
    private fun getDraftProject(provider: DraftsProvider) =
            sprint.agile.getProjectsForIssueCreation().filter { matchesProject(it) }.run {
                // bailout if no projects for issue creation exist
                if (isEmpty()) throw BadRequestException(Localization.cantCreateInCell())

                // in order of precedence:
                provider.lastCreatedIssueProject?.takeIf { contains(it) } // 1. last created issue's project, if exists
                        ?: (row as? IssueBasedSwimlane)?.issue?.project?.xdEntity?.takeIf { contains(it) } // 2. row's parent issue's project, if exists
                        ?: provider.userFolderProject?.takeIf { contains(it) } // 3. user folder project, if exists
                        ?: first() // 4. first project from this
            }

    /**
     * Both checks must pass: the column's agile column and the row must each accept the project.
     */
    private fun matchesProject(entity: XdProject) =
            column!!.agileColumn!!.xdEntity.matchesProject(entity) &&
                    row!!.matchesProject(entity)
}
