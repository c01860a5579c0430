/*
 * Extension functions that query a sprint's issues and add or remove issues, with storage left to
 * the board's sprintLogic. Queries start from sprintLogic.getIssues and drop drafts and deleted
 * issues. They may then intersect the result with a parsed search query through findIssues, and
 * may apply the logged-in user's permissions. Adding an issue checks its project and skips issues
 * that are already matched. Unless the board allows a card on several sprints, adding also takes
 * the issue out of the other sprints. Removing a swimlane issue also walks its subtask tree.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.parser.search.ParseErrorException
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.permissions
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.core.dataStructures.hash.LongHashSet
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.subtasks
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.intersect
import jetbrains.charisma.parser.parseResultUtil

/**
 * A null or empty query means no search filter. When failOnError is false, an unparseable query
 * gives an empty query, so the intersection is empty. secured applies the logged-in user's
 * permissions last.
 */
fun XdSprint.getReportedIssues(query: String? = null, secured: Boolean = false, failOnError: Boolean = false): XdQuery<XdIssue> {
    var issues: XdQuery<XdIssue> = permissions.excludeDraftsAndDeleted(agile.sprintLogic.getIssues(this))
    if (query?.isNotEmpty() == true) {
        issues = issues.intersect(findIssues(this, query, failOnError).first)
    }
    return if (secured) permissions.apply(xdLoggedInUser, issues) else issues
}


/**
 * Returns the sorted issues together with the sort properties used. A query's own sort properties
 * replace sprintLogic's defaults only when there are any. Parse errors always throw here.
 */
fun XdSprint.getReportedIssuesSorted(query: String? = null): Pair<XdQuery<XdIssue>, Iterable<SortProperty>>  {
    val sprintLogic = agile.sprintLogic
    var issues: XdQuery<XdIssue> = permissions.excludeDraftsAndDeleted(sprintLogic.getIssues(this))
    var sortProperties: Iterable<SortProperty> = sprintLogic.sortProperties
    if (query?.isNotEmpty() == true) {
        val (result, parseRes) = findIssues(this, query, true)
        val sortProps = parseResultUtil.getSortProperties(parseRes, null, false)
        if (isNotEmpty(sortProps)) sortProperties = sortProps
        issues = issues.intersect(result)
    }
    return parseResultUtil.sort(issues, sortProperties, Context()) to sortProperties
}

fun XdSprint.addIssue(issue: XdIssue) {
    // An issue whose project is not on this board is rejected with a localized LogicException.
    if (!(agile.projects contains issue.project)) {
        throw LogicException(localizer.localizedMsg("Sprint.Issue_s_project_doesn_t_match_this_agile"))
    }
    val sprintLogic = agile.sprintLogic
    // An issue the sprint already matches returns early, so adding it again changes nothing.
    if (sprintLogic.matchesIssue(this, issue)) return

    sprintLogic.addExplicitIssue(this, issue)
    sprintLogic.tweakAddedIssue(this, issue)
    // Swimlane issues, and issues on boards that allow several sprints, stay where they are. Any
    // other issue is removed from each other sprint through removeIssue, so swimlane handling
    // still applies there.
    if (!agile.swimlaneSettingsLogic.isSwimlane(issue) && !agile.cardOnSeveralSprints) {
        for (sprint in sprintLogic.getIssueSprints(issue).exclude(this).asIterable()) {
            sprint.removeIssue(issue)
        }
    }
}

fun XdSprint.removeIssue(issue: XdIssue) {
    val sprintLogic = agile.sprintLogic
    if (agile.swimlaneSettingsLogic.isSwimlane(issue)) {
        // The issue and every subtask below it leave the sprint, and the issue's own sort-order
        // entry is dropped.
        issue.forItAndAllSubtasks { sprintLogic.removeIssue(this, it) }
        issuesSortOrder.removeFromOrder(issue.entityLocalId)
    } else {
        sprintLogic.removeIssue(this, issue)
    }
}

/**
 * Unlike removeIssue, subtasks that are themselves swimlanes stay in the sprint. Their descendants
 * are still visited and are removed unless they are swimlanes too.
 */
fun XdSprint.removeIssueWithoutSwimlanes(issue: XdIssue) {
    val sprintLogic = agile.sprintLogic
    val swimlaneSettingsLogic = agile.swimlaneSettingsLogic
    if (swimlaneSettingsLogic.isSwimlane(issue)) {
        issue.forItAndAllSubtasks {
            if (it == issue || !swimlaneSettingsLogic.isSwimlane(it)) {
                sprintLogic.removeIssue(this, it)
            }
        }
        issuesSortOrder.removeFromOrder(issue.entityLocalId)
    } else {
        sprintLogic.removeIssue(this, issue)
    }
}

/**
 * Pre-order walk over the subtask tree; the visited set, keyed by entityLocalId, stops cycles.
 * Example: A has subtask B, and B has subtask A; the action runs on A, then on B, and the second A
 * is skipped.
 */
private fun XdIssue.forItAndAllSubtasks(visited: LongHashSet = LongHashSet(), action: (XdIssue) -> Unit) {
    val entityLocalId = this.entityLocalId
    if (visited.contains(entityLocalId)) return
    action(this)
    visited.add(entityLocalId)
    for (subtask in subtasks.asIterable()) subtask.forItAndAllSubtasks(visited, action)
}

/**
 * A null issue is never contained.
 */
fun XdSprint.containsIssue(issue: XdIssue?): Boolean = issue != null && agile.sprintLogic.matchesIssue(this, issue)

/**
 * Parses the query against the board's projects. On syntax errors it throws or returns an empty
 * query, depending on failOnError. Otherwise it resolves the issues for the logged-in user, and
 * every path also returns the parse result for its sort properties.
 */
private fun findIssues(sprint: XdSprint, query: String, failOnError: Boolean): Pair<XdQuery<XdIssue>, IParseResult> {
    val agile = sprint.agile

    val ctx: IContext = Context()
    val parseResult: IParseResult = parser.parse(agile.projects.asIterable(), query, ctx)
    // Null syntax errors count as no errors.
    val errors = parseResult.syntaxErrors?.toList() ?: emptyList()

    if (errors.isNotEmpty()) {
        if (failOnError) {
            throw ParseErrorException(errors, ctx, "Sprint.query", "Can't parse sprint query")
        }
        return emptyQuery(XdIssue) to parseResult
    }

    return parseResult.getIssues(ctx, xdLoggedInUser) to parseResult
}
