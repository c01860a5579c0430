/*
 * Stores a nullable iterable of reason field strings on a duplicate user JSON object.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.rest.dto.DuplicateUserJSON

internal object UserDuplicatesSerializersDuplicateUserSerializerClosure1x3 : (DuplicateUserJSON, Iterable<String>?) -> Unit {
    override fun invoke(o: DuplicateUserJSON, p: Iterable<String>?) {
        o.setReasonFields(p)
    }
}
