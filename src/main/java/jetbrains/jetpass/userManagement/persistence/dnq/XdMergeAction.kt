/*
 * Declares a persisted enumeration of merge actions with two values, MERGE and DELETE, registered
 * through SpringStoreContainer.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.enumField

class XdMergeAction(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdMergeAction>("MergeAction", SpringStoreContainer) {
        val MERGE by enumField()
        val DELETE by enumField()
    }

    /**
     * Returns the constant's name, such as MERGE.
     */
    override fun toString(): String {
        return name
    }
}
