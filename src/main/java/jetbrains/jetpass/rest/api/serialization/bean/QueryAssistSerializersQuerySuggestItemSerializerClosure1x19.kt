/*
 * Writes a nullable group string onto a suggestion item DTO through setGroup, passing a null value
 * on to the setter as given.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x19 : (QuerySuggestItemJSON, String?) -> Unit {
    override fun invoke(json: QuerySuggestItemJSON, group: String?) {
        json.setGroup(group)
    }
}
