/*
 * Assigns a random UUID to each resource whose uuid is null and sets its key from the raw stored
 * "id" property.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import java.util.UUID
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class MoveResourceIdToKeyAndSetUUID : MigrationImpl() {
    override fun apply() {
        doUnit("Processed %d resource(s)", { XdResource.query(XdResource::uuid eq null) }) { resource ->
            resource.uuid = UUID.randomUUID().toString()
            // The uuid is set first because it is the fallback key when no "id" value is stored.
            resource.key = PrimitiveAssociationSemantics.get(resource.entity, "id", String::class.java, null) ?: resource.uuid
        }
    }
}
