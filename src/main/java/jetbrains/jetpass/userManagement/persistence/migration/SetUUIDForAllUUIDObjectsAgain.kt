/*
 * Assigns a new random UUID string to each UUID object whose uuid is null, passing doUnit the
 * query, the per-object update and a count message.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import java.util.UUID

class SetUUIDForAllUUIDObjectsAgain : MigrationImpl() {

    override fun apply() {
        doUnit(
                "Updated %d UUID object(s)",
                { XdUUIDObject.query(XdUUIDObject::uuid eq null) },
                { uuidObject -> uuidObject.uuid = UUID.randomUUID().toString() }
        )
    }
}
