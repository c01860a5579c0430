/*
 * Reads hashedCoreCredentials from HierarchicalAuthResults. Unlike the other getters here, it
 * takes a single argument and no FieldQuery.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.authority.login.AuthHubCredentials
import jetbrains.jetpass.api.authority.login.HierarchicalAuthResults

internal object SerializersAuthResultsSerializerClosure1x6: (HierarchicalAuthResults) -> AuthHubCredentials? {
  override fun invoke(results: HierarchicalAuthResults) = results.hashedCoreCredentials
}
