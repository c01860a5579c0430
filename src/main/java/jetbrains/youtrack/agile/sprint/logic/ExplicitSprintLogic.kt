/*
 * Implements sprint logic for boards that keep each sprint's issues in the sprint's own issues
 * link. Membership, adding, removing and listing all read or write that link, and no board query
 * takes part. Implicit issues are always empty, and sorting uses parseResultUtil's sort properties
 * with no query.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.charisma.parser.parseResultUtil
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.sprints
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect

/**
 * Sprint logic of boards whose issues are linked to their sprints explicitly.
 */
abstract class ExplicitSprintLogic(agile: XdAgile) : AbstractSprintLogic(agile) {

    override val isExplicit: Boolean
        get() = true

    override val sortProperties: Iterable<SortProperty>
        get() = parseResultUtil.getSortProperties(null, null, false)

    /**
     * The context is ignored: membership is only the link, with or without a query.
     */
    override fun matchesIssue(sprint: XdSprint, issue: XdIssue, context: IContext): Boolean =
            matchesIssueIgnoreQuery(sprint, issue)

    override fun matchesIssueIgnoreQuery(sprint: XdSprint, issue: XdIssue): Boolean = sprint.issues.contains(issue)

    /**
     * Removal has no precondition to check, so tryRemoveIssue simply delegates here.
     */
    override fun removeIssue(sprint: XdSprint, issue: XdIssue) {
        sprint.issues.remove(issue)
    }

    override fun tryRemoveIssue(sprint: XdSprint, issue: XdIssue) = removeIssue(sprint, issue)

    override fun tweakAddedIssue(sprint: XdSprint, issue: XdIssue) {
        // the explicit link is all an added issue needs
    }

    override fun addExplicitIssue(sprint: XdSprint, issue: XdIssue) {
        sprint.issues.add(issue)
    }

    /**
     * The board's issues are the distinct union of every sprint's linked issues.
     */
    override fun getIssues(context: IContext): XdQuery<XdIssue> = agile.sprints.flatMapDistinct(XdSprint::issues)

    override fun getIssues(sprint: XdSprint, context: IContext): XdQuery<XdIssue> = sprint.issues

    override fun getIssuesIgnoreQuery(sprint: XdSprint): XdQuery<XdIssue> = sprint.issues

    /**
     * Intersecting with the board's sprints drops the issue's links to sprints of other boards.
     */
    override fun getIssueSprints(issue: XdIssue): XdQuery<XdSprint> = issue.sprints intersect agile.sprints

    override fun getExplicitIssues(sprint: XdSprint): XdQuery<XdIssue> = sprint.issues

    override fun getImplicitIssues(sprint: XdSprint): XdQuery<XdIssue> = XdIssue.emptyQuery()

    /**
     * The sprint is passed, so the matcher first requires the link, then the search and the user
     * query. No board query is given.
     */
    override fun getIssueSprintMatcher(sprint: XdSprint, search: Iterable<Entity>?, query: IParseResult?): IssueSprintMatcher =
            ImplicitSprintMatcher(sprint, null, search, query)

    /**
     * Either update access to the board or UPDATE_ISSUE in the issue's project is enough.
     */
    override fun canChangeIssueSprint(issue: XdIssue, user: XdUser): Boolean =
            agile.isAccessible(Operation.UPDATE, user) || user.hasPermissionInProject(Permission.UPDATE_ISSUE, issue.project)
}
