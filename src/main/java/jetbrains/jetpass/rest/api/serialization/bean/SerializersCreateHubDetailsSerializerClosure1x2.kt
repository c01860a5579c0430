/*
 * Returns true only when credentials.error is null and false for any error value, so the nullable
 * result is never null. The FieldQuery is unused.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.authority.login.AuthHubCredentials
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersCreateHubDetailsSerializerClosure1x2: (AuthHubCredentials, FieldQuery) -> Boolean? {
  override fun invoke(credentials: AuthHubCredentials, query: FieldQuery) = credentials.error == null
}
