/*
 * Passes a nullable Boolean to ContactJSON through its setVerified method rather than through
 * property assignment.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.ContactJSON

internal object SerializersContactSerializerClosure1x1: (ContactJSON, Boolean?) -> Unit {
  override fun invoke(json: ContactJSON, value: Boolean?) {
    json.setVerified(value)
  }
}
