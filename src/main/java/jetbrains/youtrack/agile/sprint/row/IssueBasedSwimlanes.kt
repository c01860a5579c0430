/*
 * Builds and edits the issue swimlanes of a board's sprint. loadSwimlanes gathers candidate issues
 * from two sources: parents of board issues, when allowed, and issues the agile's swimlane
 * settings select. It wraps each one as an IssueBasedSwimlane and passes them through the sprint's
 * saved sort order. The result is cached lazily in swimlanes. add and remove change membership by
 * editing the sprint's issues, not the cached list. numberOfOrdered reruns the load on every call
 * to refresh its count.
 */
package jetbrains.youtrack.agile.sprint.row

import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.agile.sprint.Board
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import kotlinx.dnq.query.asSequence

/**
 * Board swimlanes made of issues selected by the agile's swimlane settings.
 */
open class IssueBasedSwimlanes(board: Board) : BoardSwimlanes(board) {
    /**
     * Construction throws if the board has no sprint.
     */
    private val sprint: Sprint = board.sprint!!
    private val settings = sprint.xdEntity.agile.swimlaneSettingsLogic

    /**
     * This is computed once, on the first add, so later changes to the agile's projects are not
     * reflected in this instance.
     */
    private val projectIds by lazy(LazyThreadSafetyMode.NONE) {
        sprint.agile!!.projects.map { it.id }.toSet()
    }

    /**
     * Number of swimlanes that have a manual sort position
     */
    private var _numberOfOrdered: Int = 0

    override val swimlanes: Collection<BoardRow> by lazy(LazyThreadSafetyMode.NONE) {
        loadSwimlanes()
    }

    private fun loadSwimlanes(): Collection<BoardRow> {
        val issues = board.filteredIssues
        val boardIssues = board.filterIssues(null)
        // At most Board.MAX_ISSUES_PROCESSED settings-selected issues are taken.
        val issuesThatAreSwimlanes = settings.filterSwimlanes(boardIssues, true).asSequence().take(Board.MAX_ISSUES_PROCESSED)

        val sprint = board.sprint!!
        val agile = sprint.agile!!
        val swimlaneLogic = agile.xdEntity.swimlaneSettingsLogic
        val swimlanes = hashSetOf<IssueBasedSwimlane>()
        if (swimlaneLogic.canCreateSwimlaneIssue()) {
            val query = board.query
            // Parents are added only when the board has a non-empty query or the agile is not
            // explicit.
            if (!query.isNullOrEmpty() || !agile.xdEntity.isExplicit) {
                // Non-deleted parents of board issues become swimlanes too,
                // if they match the swimlane filter and the sprint
                boardIssues.asIterable()
                        .mapNotNull { it.parent?.takeIf { !it.deleted } }
                        .filter { swimlaneLogic.swimlaneFilter(it) && agile.xdEntity.sprintLogic.matchesIssueIgnoreQuery(sprint.xdEntity, it) }
                        .forEach { addSwimlane(issues, swimlanes, it) }
            }
        }

        for (issue in issuesThatAreSwimlanes) {
            addSwimlane(issues, swimlanes, issue)
        }

        val orderedSwimlanes = sprint.xdEntity.issuesSortOrder.getOrderedEntityContainers<IssueBasedSwimlane>().apply {
            swimlanes.forEach { add(it) }

            // Counts the manually sorted entries with a non-null position. numberOfOrdered reads
            // this side effect.
            _numberOfOrdered = manuallySortedItems.values.filterNotNull().size
        }

        return orderedSwimlanes.toList()
    }

    private fun addSwimlane(filteredIssues: LinkedHashSet<XdIssue>, swimlanes: HashSet<IssueBasedSwimlane>, issue: XdIssue) {
        // An issue missing from the board's filtered issues, such as a parent outside the query,
        // gets matchesQuery false.
        val noFilter = filteredIssues.contains(issue)
        swimlanes += IssueBasedSwimlane(issue, board, noFilter)
    }

    /**
     * Throws a localized bad request if the issue fails the swimlane filter or its project is not
     * one of the agile's projects; otherwise it adds the issue to the sprint. A row that is not an
     * IssueBasedSwimlane, or has no issue, fails the cast or the !! check.
     */
    override fun add(element: BoardRow): Boolean {
        val issue = (element as IssueBasedSwimlane).issue!!
        if (!settings.swimlaneFilter(issue.xdEntity)) {
            throw LocalizedBadRequestException("BoardSwimlane.issue_doesnt_match_agile_settings")
        }
        if (!projectIds.contains(issue.project!!.id)) {
            throw LocalizedBadRequestException("BoardSwimlane.issue_belongs_to_another_project")
        }
        (sprint.issues as MutableCollection<Issue>).add(issue)
        return true
    }

    override fun remove(element: BoardRow): Boolean {
        (sprint.issues as MutableCollection<Issue?>).remove((element as IssueBasedSwimlane).issue)
        return true
    }

    override fun clear() {
        // Loops over the cached swimlanes and removes each one's issue from the sprint.
        swimlanes.forEach { remove(it) }
    }

    override val numberOfOrdered: Int get() {
        // The rebuilt list is discarded. Only _numberOfOrdered is refreshed, and the lazy
        // swimlanes value keeps its first result.
        loadSwimlanes()
        return _numberOfOrdered
    }
}
