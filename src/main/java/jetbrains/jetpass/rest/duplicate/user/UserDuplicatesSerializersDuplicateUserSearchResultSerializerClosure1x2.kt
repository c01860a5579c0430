/*
 * Reads the id of a duplicate user search result. The query is unused, so every query yields the
 * same id for a given result.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x2: (DuplicateUserSearchResult, FieldQuery) -> String? {
    override fun invoke(searchResult: DuplicateUserSearchResult, query: FieldQuery): String? {
        return searchResult.getId()
    }
}
