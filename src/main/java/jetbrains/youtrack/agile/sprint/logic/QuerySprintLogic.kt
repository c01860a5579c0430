/*
 * Base sprint logic for boards whose content comes from a search query instead of explicitly added
 * issues. Sprint issues from the subclass are intersected with the query's results, and issue
 * matching checks the subclass rule before the parsed query. Parse results are cached per project
 * set and query. Queries run as the logged-in user, or as the board owner when nobody is logged
 * in. Subclasses supply query-independent membership, the sprints for an issue and the reason a
 * removal is refused.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.charisma.parser.issueQuerySatisfier
import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.persistent.parser
import kotlinx.dnq.toXd
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.toList

abstract class QuerySprintLogic @JvmOverloads constructor(
        agile: XdAgile, val query: String = agile.explicitQuery ?: ""
) : AbstractSprintLogic(agile) {
    private val user: XdUser

    /**
     * Cache of parse results keyed by project ids and query; a NO_RESULT entry makes
     * getParseResult return null.
     */
    private val parseResults = HashMap<String, Any>()

    override val isExplicit: Boolean
        get() = false

    init {
        user = loggedInUserOrNull?.toXd<XdUser>() ?: agile.owner
    }

    /**
     * An empty query returns the subclass's issues unchanged; otherwise only those issues also
     * found by the query over the board's projects remain.
     */
    override fun getIssues(sprint: XdSprint, context: IContext): XdQuery<XdIssue> {
        val sprintIssues = getIssuesIgnoreQuery(sprint)
        return if (this.query.isEmpty()) {
            sprintIssues
        } else getUnsecuredQueryResult(agile.projects, context) intersect sprintIssues
    }

    override fun getExplicitIssues(sprint: XdSprint): XdQuery<XdIssue> {
        return XdIssue.emptyQuery()
    }

    override fun getImplicitIssues(sprint: XdSprint): XdQuery<XdIssue> {
        return getUnsecuredQueryResult(agile.projects, Context())
    }

    override fun matchesIssue(sprint: XdSprint, issue: XdIssue, context: IContext): Boolean {
        if (!matchesIssueIgnoreQuery(sprint, issue)) {
            return false
        }
        // With no parse result, the issue matches on the subclass rule alone.
        val parseResult = getParseResult(context)
                ?: return true

        return parseResult.matchesIssue(issue, context, user)
    }

    override val sortProperties: Iterable<SortProperty>
        get() = parseResultUtil.getSortProperties(getParseResult(Context()), null, false)

    protected fun getParseResult(context: IContext): IParseResult? {
        val projects = this.agile.projects.toList()
        // Project ids are joined by dashes and the query is appended directly, so ids A and B with
        // query q give the key A-Bq, and no projects give just q.
        val key = projects
                .joinToString(separator = "-", postfix = query) { p: XdProject -> p.entityId.toString() }
        var attempt = parseResults[key]
        if (attempt === NO_RESULT) {
            return null
        }
        // The result parsed with the first caller's context is cached, so later calls with the
        // same key reuse it whatever context they pass.
        if (attempt == null) {
            val result = parser.parse(this.agile.projects.asIterable(), this.query, context)
            parseResults[key] = result
            attempt = result
        }
        return (attempt as IParseResult?)
    }

    override fun addExplicitIssue(sprint: XdSprint, issue: XdIssue) {
        //do nothing
    }

    override fun tweakAddedIssue(sprint: XdSprint, issue: XdIssue) {
        if (this.query.isNotEmpty()) {
            issueQuerySatisfier.makeIssueSatisfyQuery(issue, this.query, agile.projects.asIterable())
        }
    }

    /**
     * Throws when the subclass gives a reason; tryRemoveIssue below runs the same check but
     * ignores the reason.
     */
    override fun removeIssue(sprint: XdSprint, issue: XdIssue) {
        val cantRemoveReason = doRemoveIssue(sprint, issue)
        if (cantRemoveReason != null) {
            throw LogicException(cantRemoveReason)
        }
    }

    override fun tryRemoveIssue(sprint: XdSprint, issue: XdIssue) {
        doRemoveIssue(sprint, issue)
    }

    protected abstract fun doRemoveIssue(sprint: XdSprint, issue: XdIssue): String?

    protected fun getUnsecuredQueryResult(projects: XdQuery<XdProject>,
                                          context: IContext): XdQuery<XdIssue> {
        val result = parser.parse(projects.asIterable(), query, context)
        return result.getIssues(context, user)
    }

    override fun getIssueSprints(issue: XdIssue): XdQuery<XdSprint> {
        if (!agile.projects.contains(issue.project)) {
            return XdSprint.emptyQuery()
        }
        val context = Context()
        // Parses afresh with a new Context rather than using the cache; an issue that does not
        // match the query has no sprints.
        val pr = parser.parse(agile.projects.toList(), query, context)
        return if (!pr.matchesIssue(issue, context, user)) {
            XdSprint.emptyQuery()
        } else getIssueSprintsIgnoreQuery(issue)
    }

    abstract fun getIssueSprintsIgnoreQuery(issue: XdIssue): XdQuery<XdSprint>

    companion object {
        private val NO_RESULT = Any()
    }
}
