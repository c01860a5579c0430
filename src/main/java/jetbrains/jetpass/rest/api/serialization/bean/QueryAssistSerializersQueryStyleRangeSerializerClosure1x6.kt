/*
 * Reads the style name of a highlight range by chaining two getStyle calls: first the range's
 * style object, then that object's string.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.highlight.HighlightRange
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQueryStyleRangeSerializerClosure1x6 : (HighlightRange, FieldQuery) -> String?  {
    override fun invoke(range: HighlightRange, query: FieldQuery): String? {
        return range.getStyle().getStyle()
    }
}
