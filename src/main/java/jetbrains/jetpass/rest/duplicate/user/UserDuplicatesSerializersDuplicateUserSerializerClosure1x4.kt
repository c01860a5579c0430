/*
 * Returns the reason fields for a duplicate user and ignores the field query; the result type is a
 * list, not just an iterable.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUser
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersDuplicateUserSerializerClosure1x4: (DuplicateUser, FieldQuery) -> List<String>? {
    override fun invoke(duplicate: DuplicateUser, query: FieldQuery): List<String>? {
        return duplicate.getReasonFields()
    }
}
