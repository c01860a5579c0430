/*
 * Stores a nullable AuthAttemptJSON iterable in the noUserAttempts property of the
 * AuthResultsJSON, and a null argument is assigned as null.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AuthAttemptJSON
import jetbrains.jetpass.rest.dto.AuthResultsJSON

internal object SerializersAuthResultsSerializerClosure1x3: (AuthResultsJSON, Iterable<AuthAttemptJSON>?) -> Unit {
  override fun invoke(json: AuthResultsJSON, value: Iterable<AuthAttemptJSON>?) {
    json.noUserAttempts = value
  }
}
