/*
 * Holds the syntax tree of one search query and answers questions about it by passing the tree to
 * executors. Issue lookup and single-issue matching both treat a HeavyRequestException as an empty
 * result. Error reporting runs the heavy-request check only when the tree has no syntax errors,
 * and turns its messages into error objects. The tree is lateinit, so it must be assigned before
 * any member here is used.
 */
package jetbrains.youtrack.search.parser

import java.util.ArrayList
import java.util.HashSet
import jetbrains.charisma.main.isEmpty
import jetbrains.exodus.entitystore.EntityId
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.HeavyRequestException
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.executor.HeavySearchRequestExecutorFactory
import jetbrains.youtrack.search.executor.IssuesSearchRequestExecutor
import jetbrains.youtrack.search.executor.MatchesSearchRequestExecutor
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.emptyQuery
import mu.KLogging

class ParseResult(override val inputQuery: String) : IParseResult {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and every
     * query method below reads it.
     */
    override lateinit var ast: SearchRequestNode
    companion object : KLogging() {
        /**
         * A getter without a backing field, so the bean is fetched from the ServiceLocator on each
         * access.
         */
        val heavySearchRequestExecutorFactory get() = ServiceLocator.getBean("heavySearchRequestExecutorFactory") as HeavySearchRequestExecutorFactory
    }

    override fun getIssues(context: IContext, me: XdUser) = getIssues(IssuesSearchRequestExecutor(), context, me)

    override fun getIssuesAndPositiveProjects(context: IContext, me: XdUser): Pair<XdQuery<XdIssue>, Set<EntityId>> {
        val executor = IssuesSearchRequestExecutor()
        // The query runs on this executor before its project ids are read below, so both come from
        // the same run.
        val search = getIssues(executor, context, me)
        return Pair(search, extractPositiveProjectsWithContext(executor, context))
    }

    /**
     * With context null, or no context projects, the executor's set is returned. With no executor
     * projects, the context's set is returned. Otherwise the result is the union: executor {A} and
     * context {B} give {A, B}.
     */
    private fun extractPositiveProjectsWithContext(executor: IssuesSearchRequestExecutor, context: IContext?): Set<EntityId> {
        var projectIds: Set<EntityId> = executor.positiveProjectIds
        if (context != null) {
            val contextProjectIds = context.positiveProjectIds
            if (projectIds.isEmpty()) {
                return contextProjectIds
            } else if (!contextProjectIds.isEmpty()) {
                // merge into a copy so the executor's set stays untouched
                projectIds = HashSet(projectIds).apply { addAll(contextProjectIds) }
            }
        }
        return projectIds
    }

    private fun getIssues(executor: IssuesSearchRequestExecutor, context: IContext, me: XdUser): XdQuery<XdIssue> {
        return try {
            // The executor's result is wrapped as an XdIssue query.
            executor.filter(ast, context, me).asQuery(XdIssue)
        } catch (ignore: HeavyRequestException) {
            // A request judged too heavy gives an empty query rather than an error.
            XdIssue.emptyQuery()
        }
    }

    override fun matchesIssue(issue: XdIssue, context: IContext, me: XdUser): Boolean {
        return try {
            MatchesSearchRequestExecutor(issue).filter(ast, context, me)
        } catch (ignore: HeavyRequestException) {
            // A request judged too heavy counts as not matching.
            false
        }
    }

    override fun getTextSearch(field: IField?): MutableCollection<String> {
        return TextSearchAnalyzer.getTextSearch(ast, field)
    }

    override fun getLooksLikeSearch(field: IField): XdQuery<XdIssue> {
        return TextSearchAnalyzer.getLooksLikeSearch(ast, field).asQuery(XdIssue)
    }

    override fun getParseErrors(context: IContext, me: XdUser): Iterable<ParseErrorImpl>? {
        var errors = syntaxErrors
        // Syntax errors win: if there are any, they are returned without the heavy check.
        if (errors.isEmpty()) {
            try {
                val heavyExecutor = heavySearchRequestExecutorFactory.createExecutor()
                // check for heavy parts only if the parts are valid from the syntax point of view
                val errorsAsStrings = heavyExecutor.filter(ast, context, me)
                // If the heavy check finds nothing, the empty syntax-error result is returned
                // unchanged.
                if (errorsAsStrings.isNotEmpty()) {
                    val errorsToReturn = ArrayList<ParseErrorImpl>()
                    for (s in errorsAsStrings) {
                        errorsToReturn.add(ParseErrorImpl(s))
                    }
                    errors = errorsToReturn
                }
            } catch (e: HeavyRequestException) {
                // When the check cannot run, only a warning is logged and the syntax errors are
                // returned.
                logger.warn("Can't check search request for errors: " + e.message)
            }

        }
        return errors
    }

    override val syntaxErrors: Iterable<ParseErrorImpl>?
        get() = ast.getParseErrors()?.asIterable()

    override val isComplexRequest: Boolean
        get() = ast.isComplexRequest

    override fun hasOrExpression(): Boolean = ast.hasOrExpression()

    override fun hasAndExpression(): Boolean = ast.hasAndExpression()

    override val savedQueries: Iterable<XdIssueFolder> get() = ast.getSavedQueries().asIterable()
}
