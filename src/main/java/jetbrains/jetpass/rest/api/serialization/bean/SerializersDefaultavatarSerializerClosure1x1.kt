/*
 * Writes a nullable string into the url property of DefaultavatarJSON, and null is kept as null.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.DefaultavatarJSON

internal object SerializersDefaultavatarSerializerClosure1x1: (DefaultavatarJSON, String?) -> Unit {
  override fun invoke(json: DefaultavatarJSON, value: String?) {
    json.url = value
  }
}
