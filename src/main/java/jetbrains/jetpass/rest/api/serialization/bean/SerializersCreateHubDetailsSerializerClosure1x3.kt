/*
 * Stores a nullable string as the errorId of the CreateHubDetailsJSON, and null is assigned as it
 * is.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.CreateHubDetailsJSON

internal object SerializersCreateHubDetailsSerializerClosure1x3: (CreateHubDetailsJSON, String?) -> Unit {
  override fun invoke(json: CreateHubDetailsJSON, value: String?) {
    json.errorId = value
  }
}
