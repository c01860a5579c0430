/*
 * Stateless singleton function that assigns a nullable URL string to the url property of an
 * UrlavatarJSON.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.UrlavatarJSON

// UrlavatarJSON.url
internal object SerializersUrlavatarSerializerClosure1x1 : Function2<UrlavatarJSON, String?, Unit> {
  override fun invoke(urlavatar: UrlavatarJSON, url: String?) {
    urlavatar.url = url
  }
}
