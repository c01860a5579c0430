/*
 * Writes a nullable cluster count onto a search result JSON object through its setter, without any
 * checks.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserSearchResultJSON

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x7 : (DuplicateUserSearchResultJSON, Int?) -> Unit {
    override fun invoke(o: DuplicateUserSearchResultJSON, p: Int?) {
        o.setClusterCount(p)
    }
}
