/*
 * Writes a given name onto a VcsUserNameJSON, packaged as a stateless function object that can be
 * passed as a two-argument lambda.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.VcsUserNameJSON

internal object SerializersVcsUserNameSerializerClosure1x1 : (VcsUserNameJSON, String?) -> Unit {
  override fun invoke(user: VcsUserNameJSON, name: String?) {
    // A null name is assigned as is, with no check.
    user.name = name
  }
}
