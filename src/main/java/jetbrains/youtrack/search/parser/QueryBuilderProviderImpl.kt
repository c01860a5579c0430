/*
 * Spring service named queryBuilderProvider that returns a new QueryBuilderImpl on each call, so
 * builders never share state.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.search.QueryBuilder
import jetbrains.charisma.parser.search.QueryBuilderProvider
import org.springframework.stereotype.Service

@Service("queryBuilderProvider")
class QueryBuilderProviderImpl : QueryBuilderProvider {

    override fun createBuilder(): QueryBuilder {
        return QueryBuilderImpl()
    }
}
