/*
 * Assigns a nullable CreateHubDetailsJSON to the createHubDetails property of the AuthResultsJSON,
 * and a null argument leaves that property null.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AuthResultsJSON
import jetbrains.jetpass.rest.dto.CreateHubDetailsJSON

internal object SerializersAuthResultsSerializerClosure1x5: (AuthResultsJSON, CreateHubDetailsJSON?) -> Unit {
  override fun invoke(json: AuthResultsJSON, value: CreateHubDetailsJSON?) {
    json.createHubDetails = value
  }
}
