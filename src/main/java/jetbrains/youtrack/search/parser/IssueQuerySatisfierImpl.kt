/*
 * Tries to make an issue satisfy a query string. The query is parsed once, and nothing happens if
 * the issue already matches or the query has parse errors. Otherwise each request part picked for
 * the issue's project is run through MakeSatisfyQueryRequestExecutor on the issue. The loop stops
 * at the first part after which the issue matches, and a warning is logged if no part succeeds.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.parser.search.IssueQuerySatisfier
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.executor.MakeSatisfyQueryRequestExecutor
import mu.KLogging
import org.springframework.stereotype.Component

@Component("issueQuerySatisfier")
class IssueQuerySatisfierImpl : IssueQuerySatisfier {

    companion object : KLogging()

    override fun makeIssueSatisfyQuery(issue: XdIssue, query: String, contextFolders: Iterable<XdIssueFolder>) {
        var context: IContext = Context()
        val parseResult = (parser as ParserImpl).parse(contextFolders, query, context)
        val currentUser: XdUser = xdLoggedInUser

        if (parseResult.matchesIssue(issue, context, currentUser)) {
            return //Already matches the query
        }
        if (!parseResult.getParseErrors(context, currentUser).isEmpty()) {
            return //Parse errors found
        }

        val req = parseResult.ast
        val acceptableRequests = getSearchRequestPartWithoutDifferentProject(req, issue.project)
        for (searchRequestPart in acceptableRequests) {
            // Each part gets a new Context, so the filter and the match check that follows it do
            // not reuse the context objects of earlier attempts.
            context = Context()

            MakeSatisfyQueryRequestExecutor(issue).filter(searchRequestPart, context, currentUser)

            if (parseResult.matchesIssue(issue, context, currentUser)) {
                return //Matches the query
            }
        }

        logger.warn("Failed to make issue satisfy query {$query}")
    }
}
