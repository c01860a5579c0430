/*
 * Returns noUserAttempts from the given HierarchicalAuthResults as it is, null included. The
 * FieldQuery is ignored, so field selection cannot change what this read yields.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.authority.login.AuthAttempt
import jetbrains.jetpass.api.authority.login.HierarchicalAuthResults
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAuthResultsSerializerClosure1x4: (HierarchicalAuthResults, FieldQuery) -> Iterable<AuthAttempt>? {
  override fun invoke(results: HierarchicalAuthResults, query: FieldQuery) = results.noUserAttempts
}
