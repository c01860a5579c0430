/*
 * Reads completionEnd from a suggestion item as a nullable Int, which is the same type that
 * setCompletionEnd accepts on the DTO.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x18 : (SuggestItem, FieldQuery) -> Int?  {
    override fun invoke(item: SuggestItem, query: FieldQuery): Int? {
        return item.completionEnd
    }
}
