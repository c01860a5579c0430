/*
 * Copies a nullable AuthFoundUserJSON iterable onto the AuthResultsJSON foundUsers property, and a
 * null value is stored as null.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AuthFoundUserJSON
import jetbrains.jetpass.rest.dto.AuthResultsJSON

internal object SerializersAuthResultsSerializerClosure1x1: (AuthResultsJSON, Iterable<AuthFoundUserJSON>?) -> Unit {
  override fun invoke(json: AuthResultsJSON, value: Iterable<AuthFoundUserJSON>?) {
    json.foundUsers = value
  }
}
