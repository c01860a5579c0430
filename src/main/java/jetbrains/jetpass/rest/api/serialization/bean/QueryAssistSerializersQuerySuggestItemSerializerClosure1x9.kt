/*
 * Writes a nullable integer into the matchingStart of a suggestion JSON object through a singleton
 * function object.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.QuerySuggestItemJSON

@Suppress("unused")
internal object QueryAssistSerializersQuerySuggestItemSerializerClosure1x9 : (QuerySuggestItemJSON, Int?) -> Unit {
  override operator fun invoke(json: QuerySuggestItemJSON, value: Int?) {
    // A null value is stored too, replacing any earlier matchingStart.
    json.matchingStart = value
  }
}
