/*
 * Attaches a progress JSON object, possibly null, to a search result JSON object by calling its
 * setter with the given value as it is.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateSearchProgressJSON
import jetbrains.jetpass.rest.dto.DuplicateUserSearchResultJSON

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x3 : (DuplicateUserSearchResultJSON, DuplicateSearchProgressJSON?) -> Unit {
    override fun invoke(o: DuplicateUserSearchResultJSON, p: DuplicateSearchProgressJSON?) {
        o.setProgress(p)
    }
}
