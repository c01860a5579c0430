/*
 * Reads a highlight range's length as a nullable Int, through a singleton function object that
 * takes the range and a field query.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.highlight.HighlightRange
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object QueryAssistSerializersQueryStyleRangeSerializerClosure1x4 : (HighlightRange, FieldQuery) -> Int?  {
    override fun invoke(range: HighlightRange, query: FieldQuery): Int? {
        return range.getLength()
    }
}
