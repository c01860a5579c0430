/*
 * Writes a given login onto a UserJSON, packaged as a stateless function object that can be passed
 * as a two-argument lambda.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.UserJSON

internal object SerializersUserSerializerClosure1x1 : (UserJSON, String?) -> Unit {
  override fun invoke(user: UserJSON, login: String?) {
    // A null login is assigned as is, with no check.
    user.login = login
  }
}
