/*
 * Returns the clusters of a search result as a nullable iterable and ignores the query.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUserCluster
import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x6: (DuplicateUserSearchResult, FieldQuery) -> Iterable<DuplicateUserCluster>? {
    override fun invoke(searchResult: DuplicateUserSearchResult, query: FieldQuery): Iterable<DuplicateUserCluster>? {
        // The same getClusters() call feeds the cluster count in the 1x8 object, which takes its
        // size rather than the elements.
        return searchResult.getClusters()
    }
}
