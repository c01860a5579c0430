/*
 * Returns the id of a reliability record; the field query argument fits the two-argument function
 * type but is never read.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.Reliability
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersDuplicateUserReliabilitySerializerClosure1x2: (Reliability, FieldQuery) -> String? {
    override fun invoke(reliability: Reliability, query: FieldQuery): String? {
        return reliability.getId()
    }
}
