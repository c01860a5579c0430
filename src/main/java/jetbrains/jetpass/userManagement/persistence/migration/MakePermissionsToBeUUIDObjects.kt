/*
 * Assigns a random UUID string to each permission whose uuid is null, and copies its stored "id"
 * property into key.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.apache.commons.lang.StringUtils
import java.util.UUID

class MakePermissionsToBeUUIDObjects : MigrationImpl() {
    override fun apply() {
        doUnit("Converted %d permission(s)", { XdPermission.query(XdPermission::uuid eq null) }) {
            it.uuid = StringUtils.trimToNull(UUID.randomUUID().toString())
            // When the entity has no stored "id" value, key falls back to the uuid set on the line
            // above.
            it.key = PrimitiveAssociationSemantics.get(it.entity, "id", String::class.java, null) ?: it.uuid
        }
    }
}
