/*
 * Stateless singleton function that assigns a nullable Boolean to the implicit property of a
 * UserGroupJSON.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.UserGroupJSON

// UserGroupJSON.implicit
internal object SerializersUserGroupSerializerClosure1x1 : Function2<UserGroupJSON, Boolean?, Unit> {
  override fun invoke(userGroup: UserGroupJSON, implicit: Boolean?) {
    userGroup.implicit = implicit
  }
}
