package jetbrains.jetpass.dao.query

import jetbrains.gap.filter.query.FilterQuery

/**
 * A DAO whose items can be filtered by a query: it parses the query text against its own fields
 * and hands the parsed query to [body], e.g. to suggest and highlight.
 */
interface QueryAssistProvider {
    fun <T> evalWithQueryAssist(query: String, body: (FilterQuery) -> T): T
}
