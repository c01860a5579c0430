/*
 * Reads caretPosition from a suggestion item as a nullable Int, while the DTO's matching setter is
 * named setCaret rather than setCaretPosition.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x14 : (SuggestItem, FieldQuery) -> Int?  {
    override fun invoke(item: SuggestItem, query: FieldQuery): Int? {
        return item.caretPosition
    }
}
