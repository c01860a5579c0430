/*
 * Turns a query string into a RequestBuilder. The query is parsed in the given folder, or with no
 * folder when it is null, using a new Context. The builder collects its options through chained
 * calls, and issues() applies them. issues() takes the parsed issues for the user and narrows them
 * in a fixed order: unresolved issues only, then time tracking, then permissions, and finally
 * sorting.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.permissions
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.parser.RequestBuilder
import jetbrains.youtrack.api.parser.RequestBuilderFactory
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * Builds the issue requests of saved searches, reports, sitemaps and scripts: a query parsed in its folder, run for a user.
 */
@Component("requestBuilderFactory")
class RequestBuilderFactoryImpl : RequestBuilderFactory {
    override fun newRequestBuilder(query: String?, folder: XdIssueFolder?): RequestBuilder {
        val context = Context()
        // A null query is parsed as the empty string, and the same new Context is kept for running
        // the request.
        return newRequestBuilder(parser.parse(listOfNotNull(folder), query ?: "", context), context)
    }

    override fun newRequestBuilder(parseResult: IParseResult, context: IContext): RequestBuilder = Builder(parseResult, context)

    /**
     * Asked to [sort], the issues come in the order of the folder's and the query's `sort by`.
     */
    private class Builder(val parseResult: IParseResult, val context: IContext) : RequestBuilder {
        // All options start off, and each setter returns the builder so the calls chain, for
        // example newRequestBuilder(q, f).me(u).secure().sort().issues().
        private var me: XdUser? = null
        private var secure = false
        private var sort = false
        private var unresolvedOnly = false
        private var withTimeTrackingOnly = false

        override fun me(me: XdUser) = apply { this.me = me }

        override fun secure() = apply { secure = true }

        override fun sort() = apply { sort = true }

        override fun unresolvedOnly(value: Boolean) = apply { unresolvedOnly = value }

        override fun withTimeTrackingOnly(value: Boolean) = apply { withTimeTrackingOnly = value }

        override fun issues(): XdQuery<XdIssue> {
            // Without me(), the logged-in user is used both for the parse result and, when
            // secure() was called, for the permission check.
            val user = me ?: xdLoggedInUser
            var issues = parseResult.getIssues(context, user)
            if (unresolvedOnly) issues = issues.query(XdIssue::resolved eq null)
            // Time tracking is checked in memory against each issue's project: the query is run,
            // filtered, and turned back into a query over the entities that remain, so the later
            // steps work on that fixed list.
            if (withTimeTrackingOnly) issues = issues.asSequence().filter { timeTrackingProvider.isTimeTrackingEnabled(it.project) }.map { it.entity }.toList().asQuery(XdIssue)
            if (secure) issues = permissions.apply(user, issues)
            return if (sort) parseResultUtil.sort(issues, parseResult, context) else issues
        }
    }
}
