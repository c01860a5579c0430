/*
 * Passes a nullable Boolean to EmailJSON through its setVerified method rather than through a
 * property.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.EmailJSON

internal object SerializersEmailSerializerClosure1x1: (EmailJSON, Boolean?) -> Unit {
  override fun invoke(json: EmailJSON, value: Boolean?) {
    json.setVerified(value)
  }
}
