package jetbrains.youtrack.agile.sprint.logic

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.contains

/**
 * Matches an issue that is linked to the sprint (when one is given), is among the searched issues
 * (when a search is given) and satisfies the board query and the user's query (when given).
 */
class ImplicitSprintMatcher(
        private val sprint: XdSprint?,
        private val sprintQuery: IParseResult?,
        private val search: Iterable<Entity>?,
        private val query: IParseResult?
) : IssueSprintMatcher {

    override fun matches(issue: XdIssue): Boolean {
        if (sprint != null && !sprint.issues.contains(issue)) return false
        if (search != null && !search.contains(issue.entity)) return false
        val context = Context()
        val user = xdLoggedInUser
        return (sprintQuery == null || sprintQuery.matchesIssue(issue, context, user)) &&
                (query == null || query.matchesIssue(issue, context, user))
    }
}
