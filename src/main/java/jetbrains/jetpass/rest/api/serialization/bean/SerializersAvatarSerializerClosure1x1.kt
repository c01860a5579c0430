/*
 * Writes a nullable string into the url property of AvatarJSON, and null stays null.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.AvatarJSON

internal object SerializersAvatarSerializerClosure1x1: (AvatarJSON, String?) -> Unit {
  override fun invoke(json: AvatarJSON, value: String?) {
    json.url = value
  }
}
