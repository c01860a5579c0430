/*
 * Forwards a nullable Boolean to CreateHubDetailsJSON.setIsAllowed, and the value, null included,
 * is handed over unchanged.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.CreateHubDetailsJSON

internal object SerializersCreateHubDetailsSerializerClosure1x1: (CreateHubDetailsJSON, Boolean?) -> Unit {
  override fun invoke(json: CreateHubDetailsJSON, value: Boolean?) {
    json.setIsAllowed(value)
  }
}
