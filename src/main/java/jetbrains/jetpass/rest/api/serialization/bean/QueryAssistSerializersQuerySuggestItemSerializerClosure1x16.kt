/*
 * Reads completionStart from a suggestion item as a nullable Int, with the same
 * item-and-field-query shape as the other suggestion item readers.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x16 : (SuggestItem, FieldQuery) -> Int?  {
    override fun invoke(item: SuggestItem, query: FieldQuery): Int? {
        return item.completionStart
    }
}
