/*
 * Stores a nullable id string on a reliability JSON object; it returns nothing and keeps no state
 * of its own.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserReliablityJSON

internal object UserDuplicatesSerializersDuplicateUserReliabilitySerializerClosure1x1 : (DuplicateUserReliablityJSON, String?) -> Unit {
    override fun invoke(o: DuplicateUserReliablityJSON, p: String?) {
        o.setId(p)
    }
}
