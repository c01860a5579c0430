/*
 * Reads the jabber value from a duplicate user cluster and ignores the field query, so it fits a
 * two-argument function type.
 */
package jetbrains.jetpass.rest.duplicate.user

import jetbrains.jetpass.dao.duplicate.user.DuplicateUserCluster
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

internal object UserDuplicatesSerializersDuplicateUserClusterSerializerClosure1x8: (DuplicateUserCluster, FieldQuery) -> String? {
    override fun invoke(cluster: DuplicateUserCluster, query: FieldQuery): String? {
        return cluster.getJabber()
    }
}
