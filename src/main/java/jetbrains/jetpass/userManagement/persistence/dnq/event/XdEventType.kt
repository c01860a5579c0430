/*
 * Defines a persistent enum of three event kinds: created, removed and updated. Each kind is
 * declared through enumField, which sets its human-readable displayName.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.xdRequiredStringProp

class XdEventType(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdEventType>(storeContainer = SpringStoreContainer) {
        val CREATE: XdEventType by enumField { displayName = "Created" }
        val REMOVE: XdEventType by enumField { displayName = "Removed" }
        val UPDATE: XdEventType by enumField { displayName = "Updated" }
    }

    /**
     * The value is stored under the database name "name" and defaults to an empty string. Each
     * enumField initializer above sets the actual label.
     */
    override var displayName: String by xdRequiredStringProp(dbName = "name", default = { _, _ -> "" })
}
