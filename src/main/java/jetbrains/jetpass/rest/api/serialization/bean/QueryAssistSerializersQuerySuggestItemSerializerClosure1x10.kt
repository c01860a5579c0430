/*
 * Reads matchingStart from a suggestion item as a nullable Int, through a singleton function
 * object that takes the item and a field query.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x10 : (SuggestItem, FieldQuery) -> Int?  {
    override fun invoke(item: SuggestItem, query: FieldQuery): Int? {
        return item.matchingStart
    }
}
