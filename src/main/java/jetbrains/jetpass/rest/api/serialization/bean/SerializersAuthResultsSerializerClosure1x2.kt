/*
 * Returns the results' foundUsers unchanged, possibly null. The FieldQuery parameter only fills
 * out the two-argument function type and is never read.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.api.authority.login.FoundUser
import jetbrains.jetpass.api.authority.login.HierarchicalAuthResults
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object SerializersAuthResultsSerializerClosure1x2: (HierarchicalAuthResults, FieldQuery) -> Iterable<FoundUser>? {
  override fun invoke(results: HierarchicalAuthResults, query: FieldQuery) = results.foundUsers
}
