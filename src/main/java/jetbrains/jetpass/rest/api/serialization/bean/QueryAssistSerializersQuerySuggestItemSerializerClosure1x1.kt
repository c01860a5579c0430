/*
 * Writes a nullable prefix string onto a suggestion item DTO through setPrefix, passing a null
 * value on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x1 : (QuerySuggestItemJSON, String?) -> Unit {
    override fun invoke(json: QuerySuggestItemJSON, prefix: String?) {
        json.setPrefix(prefix)
    }
}
