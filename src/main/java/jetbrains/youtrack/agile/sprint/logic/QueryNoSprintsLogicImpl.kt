/*
 * Query-driven sprint logic for boards without sprints: every issue in the board's projects
 * belongs to the board's first sprint, and the base class narrows that set by the query.
 * Membership is judged by project alone, removal is always refused with a localized message, and
 * migration moves the board to another scheme when its settings change.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.l10n.localizer
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.None
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf

class QueryNoSprintsLogicImpl(
        agile: XdAgile, query: String = agile.explicitQuery ?: ""
) : QuerySprintLogic(agile, query) {

    override fun getIssuesIgnoreQuery(sprint: XdSprint): XdQuery<XdIssue> {
        // Folds the board's projects into one OR condition that starts from None, so projects A
        // and B give None or project=A or project=B.
        val node = agile.projects.asIterable().fold(None as NodeBase) {
            acc: NodeBase, project: XdProject -> acc or (XdIssue::project eq project)
        }
        return XdIssue.query(node)
    }

    /**
     * The two branches are exclusive: an implicit board with sprints enabled gets its sprint sync
     * field changed, while an explicit board is migrated using this instance's query.
     */
    override fun migrate(agile: XdAgile) {
        if (!agile.isExplicit && !agile.disableSprints) {
            ChangeAgileSettingsUtil.changeSprintSyncField(agile)
        }
        if (agile.isExplicit) {
            ChangeAgileSettingsUtil.migrateAgileMigrateFromNoSprintToExplicitScheme(agile, query)
        }
    }

    override fun getIssues(context: IContext): XdQuery<XdIssue> {
        return getUnsecuredQueryResult(this.agile.projects, context)
    }

    /**
     * Always returns a reason, so removeIssue in the base class throws it as a LogicException and
     * tryRemoveIssue discards it.
     */
    override fun doRemoveIssue(sprint: XdSprint, issue: XdIssue): String? {
        return localizer.localizedMsg("QueryNoSprintsLogicImpl.You_can_t_move_this_card_to_the_backlog_The_issue_matches_the_query_that_automatically_adds_cards_to_the_board")
    }

    override fun getIssueSprintsIgnoreQuery(issue: XdIssue): XdQuery<XdSprint> {
        return if (!agile.projects.contains(issue.project)) {
            XdSprint.emptyQuery()
        } else XdSprint.queryOf(agile.sprints.first())
    }

    override fun matchesIssueIgnoreQuery(sprint: XdSprint, issue: XdIssue): Boolean {
        return agile.projects.contains(issue.project)
    }

    override fun canChangeIssueSprint(issue: XdIssue, user: XdUser): Boolean {
        return agile.isAccessible(Operation.UPDATE, user) || user.hasPermissionInProject(Permission.UPDATE_ISSUE, issue.project)
    }

    /**
     * The sprint argument is unused; the matcher is built from the cached parse result for a fresh
     * Context.
     */
    override fun getIssueSprintMatcher(sprint: XdSprint, search: Iterable<Entity>?, query: IParseResult?): IssueSprintMatcher {
        return ImplicitSprintMatcher(null, getParseResult(Context()), search, query)
    }
}
