/*
 * Takes the progress from a search result. Unlike the readers above it, this is a one-argument
 * function and receives no field query.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUserSearchResult
import jetbrains.jetpass.dao.duplicate.user.SearchProgress

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x4:  (DuplicateUserSearchResult) -> SearchProgress? {
    override fun invoke(searchResult: DuplicateUserSearchResult): SearchProgress? {
        return searchResult.getProgress()
    }
}
