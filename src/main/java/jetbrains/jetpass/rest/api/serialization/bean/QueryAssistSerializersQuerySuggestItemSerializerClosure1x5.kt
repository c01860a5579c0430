/*
 * Writes a given string into the suffix of a suggestion JSON object through a singleton function
 * object.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

@Suppress("unused")
internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x5 : (QuerySuggestItemJSON, String?) -> Unit {
  override operator fun invoke(json: QuerySuggestItemJSON, value: String?) {
    // A null value is stored too, replacing any earlier suffix.
    json.suffix = value
  }
}
