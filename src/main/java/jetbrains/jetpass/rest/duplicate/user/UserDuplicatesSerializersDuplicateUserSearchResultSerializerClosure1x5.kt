/*
 * Assigns a nullable iterable of cluster JSON objects to a search result JSON object; the iterable
 * goes to the setter without being walked here.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserClusterJSON
import jetbrains.jetpass.rest.dto.DuplicateUserSearchResultJSON

internal object UserDuplicatesSerializersDuplicateUserSearchResultSerializerClosure1x5 : (DuplicateUserSearchResultJSON, Iterable<DuplicateUserClusterJSON>?) -> Unit {
    override fun invoke(o: DuplicateUserSearchResultJSON, p: Iterable<DuplicateUserClusterJSON>?) {
        o.setClusters(p)
    }
}
