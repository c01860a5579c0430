/*
 * Turns the activity request's issueQuery, effective and imported parameters into an EventSelector
 * and into a post-filter over event sequences. In effective mode, the default, the parsed query
 * becomes an issue iterable passed to the selector, and the post-filter only drops events whose
 * container has deleted set to true. Otherwise the selector gets no issue iterable, and the
 * post-filter matches each event's container issue against the query. Combining a container with
 * an issue query is rejected by the post-filter factory, while the iterable builder just returns
 * null.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.main.isNotEmpty
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.filters.gapRequest
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.toXd
import javax.ws.rs.BadRequestException

interface ActivityIssueQueryFilterable : ActivityParamExtractable {

    fun extractIssueQueryParam(): String? = gapRequest?.getParameter(ACTIVITY_ISSUE_QUERY_PARAM)

    /**
     * A missing parameter means true, but any present value other than a case-insensitive "true"
     * parses to false.
     */
    fun extractEffectiveParam(): Boolean = gapRequest?.getParameter(ACTIVITY_EFFECTIVE_PARAM)?.toBoolean() ?: true

    fun extractImportedParam(): Boolean = gapRequest?.getParameter(ACTIVITY_IMPORTED_PARAM)?.toBoolean() ?: true

    /**
     * Any parse error becomes HTTP 400 rather than a query that silently matches nothing.
     */
    private fun parseQuery(issueQuery: String, ctx: Context, me: XdUser): IParseResult {
        val result = parser.parse(null, issueQuery, ctx)
        if (result.getParseErrors(ctx, me).isNotEmpty()) {
            throw BadRequestException("Could not parse query [$issueQuery]")
        }
        return result
    }

    private fun <T : Event> filterNonDeletedByParseResult(events: Sequence<T>, parseResult: IParseResult, ctx: Context, me: XdUser): Sequence<T> {
        // The != true check treats a null or absent deleted property as not deleted.
        return events.filter { parseResult.matchesIssue(it.container.toXd<XdIssue>(), ctx, me) && it.container.getProperty("deleted") != true }
    }

    private fun <T : Event> filterNonDeleted(events: Sequence<T>): Sequence<T> {
        return events.filter { it.container.getProperty("deleted") != true }
    }

    fun createIssueQueryFilters(container: Entity? = null): (Sequence<Event>) -> Sequence<Event> {
        val defaultPostfilter: (Sequence<Event>) -> Sequence<Event> = { filterNonDeleted(it) }

        val issueQuery = extractIssueQueryParam() ?: return defaultPostfilter
        // With a container and an issue query together, the request fails instead of ignoring the
        // query.
        if (container != null) {
            val param = "issueQuery = \"$issueQuery\""
            val msg = "Cannot filter events in container ${container.toIdString()} by: $param"
            throw BadRequestException(msg)
        }
        // In effective mode the query is applied through the issue iterable of the selector instead
        if (extractEffectiveParam()) return defaultPostfilter

        val ctx = Context()
        val me = xdLoggedInUser
        val parseResult = parseQuery(issueQuery, ctx, me)
        // The context, user and parse result are built once and shared by every event the returned
        // lambda tests.
        return { events: Sequence<Event> -> filterNonDeletedByParseResult(events, parseResult, ctx, me) }
    }

    private fun createIssueIterable(issueQuery: String?, container: Entity? = null): XdQuery<XdIssue>? {
        // A non-null container short-circuits to null, leaving the selector unrestricted by
        // issues.
        container?.apply { return null }
        if (issueQuery == null) return null
        if (!extractEffectiveParam()) return null
        val ctx = Context()
        val me = xdLoggedInUser
        val parseResult = parseQuery(issueQuery, ctx, me)
        return parseResult.getIssues(ctx, me)
    }

    override fun extractEventSelector(container: Entity?): EventSelector {
        val issueQuery = this.extractIssueQueryParam()
        // An absent interval leaves both start and end null.
        val (start, end) = this.extractIntervalParams(gapRequest) ?: (null to null)
        // The result is null without a query, in non-effective mode, or with a container.
        val issuesIterable = createIssueIterable(issueQuery, container)
        return EventSelector(container,
                issuesIterable?.entityIterable,
                this.extractAuthorParam(),
                this.extractRequestedCategories(),
                start,
                end,
                this.extractImportedParam(),
                null)
    }

    companion object {
        const val ACTIVITY_ISSUE_QUERY_PARAM = "issueQuery"
        const val ACTIVITY_EFFECTIVE_PARAM = "effective"
        const val ACTIVITY_IMPORTED_PARAM = "imported"
    }
}
