/*
 * Stores one record per applied migration under the entity type named JetPassMigration. The
 * companion's new(name) creates a record from a name.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp

class XdDatabaseMigration(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdDatabaseMigration>("JetPassMigration", SpringStoreContainer) {
        fun new(name: String): XdDatabaseMigration = new {
            this.name = name
        }
    }

    /**
     * With unique = true, a second record with the same name fails the store's uniqueness check.
     */
    var name by xdRequiredStringProp(unique = true)
}
