/*
 * Declares the operations a board's sprint logic provides: finding the current sprint, deciding
 * whether an issue belongs to a sprint, listing sprint issues, adding and removing issues, and
 * removing sprints or boards. Issues reachable from a sprint are split into explicit and implicit
 * sets. Several checks and lists come in two forms, one that applies the board query and one that
 * ignores it.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

interface SprintLogic {
    val sortProperties: Iterable<SortProperty>
    val isExplicit: Boolean
    fun removeSprint(sprint: XdSprint)
    fun removeAgile(agile: XdAgile)

    fun getCurrentSprint(): XdSprint?

    fun matchesIssue(sprint: XdSprint, issue: XdIssue, context: IContext = Context()): Boolean

    fun matchesIssueIgnoreQuery(sprint: XdSprint, issue: XdIssue): Boolean

    fun removeIssue(sprint: XdSprint, issue: XdIssue)

    fun tryRemoveIssue(sprint: XdSprint, issue: XdIssue)

    fun tweakAddedIssue(sprint: XdSprint, issue: XdIssue)

    fun addExplicitIssue(sprint: XdSprint, issue: XdIssue)

    /**
     * The overload without a sprint takes no sprint argument; the overload below is scoped to the
     * given sprint.
     */
    fun getIssues(context: IContext = Context()): XdQuery<XdIssue>
    fun getIssues(sprint: XdSprint, context: IContext = Context()): XdQuery<XdIssue>
    fun getIssuesIgnoreQuery(sprint: XdSprint): XdQuery<XdIssue>

    fun getIssueSprints(issue: XdIssue): XdQuery<XdSprint>
    fun getExplicitIssues(sprint: XdSprint) : XdQuery<XdIssue>
    fun getImplicitIssues(sprint: XdSprint): XdQuery<XdIssue>

    fun getIssueSprintMatcher(sprint: XdSprint,
                              search: Iterable<Entity>?,
                              query: IParseResult?): IssueSprintMatcher

    /**
     * The default user is read from xdLoggedInUser at each call, so it is whoever is logged in
     * when the call runs.
     */
    fun canChangeIssueSprint(issue: XdIssue, user: XdUser = xdLoggedInUser): Boolean

    fun migrate(agile: XdAgile)
}
