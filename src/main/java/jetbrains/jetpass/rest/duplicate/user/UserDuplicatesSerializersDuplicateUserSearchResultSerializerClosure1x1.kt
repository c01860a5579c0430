/*
 * Sets the id of a search result JSON object from a nullable string, as a singleton function with
 * no state.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserSearchResultJSON

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x1 : (DuplicateUserSearchResultJSON, String?) -> Unit {
    override fun invoke(o: DuplicateUserSearchResultJSON, p: String?) {
        o.setId(p)
    }
}
