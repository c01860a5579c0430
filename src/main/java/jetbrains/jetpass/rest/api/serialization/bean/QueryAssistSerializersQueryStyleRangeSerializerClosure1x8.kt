/*
 * Reads a highlight range's title as a nullable String, with the same range-and-field-query
 * function shape as the length and style readers.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.highlight.HighlightRange
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQueryStyleRangeSerializerClosure1x8 : (HighlightRange, FieldQuery) -> String?  {
    override fun invoke(range: HighlightRange, query: FieldQuery): String? {
        return range.getTitle()
    }
}
