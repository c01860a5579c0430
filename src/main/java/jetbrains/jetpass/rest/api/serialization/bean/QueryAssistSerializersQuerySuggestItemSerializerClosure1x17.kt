/*
 * Writes a nullable completion-end Int onto a suggestion item DTO through setCompletionEnd,
 * passing a null value on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x17 : (QuerySuggestItemJSON, Int?) -> Unit {
    override fun invoke(json: QuerySuggestItemJSON, completionEnd: Int?) {
        json.setCompletionEnd(completionEnd)
    }
}
