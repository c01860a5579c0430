/*
 * Turns a filter query into query-assist JSON for a fixed query string and caret position, using
 * the request's field selection.
 */
package jetbrains.jetpass.rest.api.resource

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.jetpass.rest.api.serialization.bean.QueryAssist
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.jetpass.rest.dto.QueryAssistJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

internal class DAOResourceQueryAssistClosure(private val querySafe: String, private val caretSafe: Int, private val fieldQuery: RequestFieldQuery) : (FilterQuery) -> QueryAssistJSON {
    override fun invoke(filterQuery: FilterQuery): QueryAssistJSON {
        // If asJSON returns anything other than a QueryAssistJSON, the cast throws
        // ClassCastException.
        return QueryAssist(querySafe, caretSafe, filterQuery).asJSON(fieldQuery) as QueryAssistJSON
    }

}
