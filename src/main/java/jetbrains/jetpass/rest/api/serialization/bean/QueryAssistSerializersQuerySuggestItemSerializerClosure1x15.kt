/*
 * Writes a nullable completion-start Int onto a suggestion item DTO through setCompletionStart,
 * passing a null value on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x15 : (QuerySuggestItemJSON, Int?) -> Unit {
    override fun invoke(json: QuerySuggestItemJSON, completionStart: Int?) {
        json.setCompletionStart(completionStart)
    }
}
