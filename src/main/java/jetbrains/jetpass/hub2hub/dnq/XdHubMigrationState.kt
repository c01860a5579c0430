/*
 * Defines a persisted enumeration of hub migration states, each constant kept as an entity of type
 * JPHubMigrationState in the store that SpringStoreContainer supplies.
 */
package jetbrains.jetpass.hub2hub.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdHubMigrationState(entity: Entity) : XdEnumEntity(entity) {

    /**
     * Printing a state gives its constant name, for example MERGE.
     */
    override fun toString() = name

    companion object : XdEnumEntityType<XdHubMigrationState>("JPHubMigrationState", SpringStoreContainer) {

        val UPLOAD by enumField { }

        val EXTRACT by enumField { }

        val ANALYSE by enumField { }

        val RESOLVE by enumField { }

        val MERGE by enumField { }

        val FAILED by enumField { }

        val DONE by enumField { }
    }
}
