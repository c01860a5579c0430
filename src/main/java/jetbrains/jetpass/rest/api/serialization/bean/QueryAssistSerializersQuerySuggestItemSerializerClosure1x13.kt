/*
 * Writes a nullable caret Int onto a suggestion item DTO through setCaret, passing a null value on
 * to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x13 : (QuerySuggestItemJSON, Int?) -> Unit {
    override fun invoke(json: QuerySuggestItemJSON, caret: Int?) {
        json.setCaret(caret)
    }
}
