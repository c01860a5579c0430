/*
 * Stateless singleton function that assigns a nullable Boolean to the queriedSingleton property of
 * a UserGroupJSON, usable as a two-argument setter.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.UserGroupJSON

// UserGroupJSON.queriedSingleton
internal object SerializersUserGroupSerializerClosure1x2 : Function2<UserGroupJSON, Boolean?, Unit> {
  override fun invoke(userGroup: UserGroupJSON, queriedSingleton: Boolean?) {
    userGroup.queriedSingleton = queriedSingleton
  }
}
