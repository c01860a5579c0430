/*
 * Computes how many clusters a search result holds.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x8: (DuplicateUserSearchResult, FieldQuery) -> Int? {
    override fun invoke(searchResult: DuplicateUserSearchResult, query: FieldQuery): Int? {
        // The count is the size of getClusters(), so a result with no clusters gives 0, and the
        // query argument is not consulted.
        return searchResult.getClusters().size
    }
}
