/*
 * Returns the credentials' error string unchanged. When it is null, closure 1x2 yields true, since
 * both read the same field.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.authority.login.AuthHubCredentials
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersCreateHubDetailsSerializerClosure1x4: (AuthHubCredentials, FieldQuery) -> String? {
  override fun invoke(credentials: AuthHubCredentials, query: FieldQuery) = credentials.error
}
