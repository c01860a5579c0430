/*
 * Writes a nullable matching-end Int onto a suggestion item DTO through setMatchingEnd, passing a
 * null value on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x11 : (QuerySuggestItemJSON, Int?) -> Unit {
    override fun invoke(json: QuerySuggestItemJSON, matchingEnd: Int?) {
        json.setMatchingEnd(matchingEnd)
    }
}
