/*
 * Reads a suggestion item's prefix as a nullable String, which is the same type that the DTO's
 * setPrefix setter takes.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x2 : (SuggestItem, FieldQuery) -> String?  {
    override fun invoke(item: SuggestItem, query: FieldQuery): String? {
        return item.prefix
    }
}
