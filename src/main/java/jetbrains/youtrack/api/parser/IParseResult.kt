package jetbrains.youtrack.api.parser

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IAstNode
import kotlin.Pair
import kotlinx.dnq.query.XdQuery

/**
 * Result of parsing one search query; issue lookups take the context and current user because a
 * query can depend on them.
 */
interface IParseResult {
    val ast: IAstNode
    val inputQuery: String?
    fun getIssues(context: IContext, me: XdUser): XdQuery<XdIssue>

    /**
     * Returns result of [getIssues] and ids of projects mentioned in positive contexts.
     * @param context - context of the query
     * @param me      - current user
     * @return (issues found for query, ids of projects mentioned in positive contexts)
     */
    fun getIssuesAndPositiveProjects(context: IContext, me: XdUser): Pair<XdQuery<XdIssue>, Set<EntityId>>
    /**
     * Checks a single issue against the parsed query without building the full issue query.
     */
    fun matchesIssue(issue: XdIssue, context: IContext, me: XdUser): Boolean
    fun getTextSearch(field: IField?): Collection<String>
    fun getLooksLikeSearch(field: IField): XdQuery<XdIssue>
    /**
     * Unlike syntaxErrors, these errors need the context and user, so they can only be found once
     * names are resolved.
     */
    fun getParseErrors(context: IContext, me: XdUser): Iterable<ParseError>?
    val syntaxErrors: Iterable<ParseError>?
    fun hasOrExpression(): Boolean
    fun hasAndExpression(): Boolean
    val isComplexRequest: Boolean
    val savedQueries: Iterable<XdIssueFolder>
}
