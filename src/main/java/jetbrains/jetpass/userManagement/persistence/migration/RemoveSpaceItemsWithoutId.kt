/*
 * Migration that deletes each resource whose key is null, passing the query, a per-item delete and
 * a count message to doUnit.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class RemoveSpaceItemsWithoutId : MigrationImpl() {
    override fun apply() {
        doUnit(
                "Killed %d resources without key",
                { XdResource.query(XdResource::key eq null) },
                { it.delete() })
    }
}
