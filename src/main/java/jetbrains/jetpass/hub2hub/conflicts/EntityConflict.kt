package jetbrains.jetpass.hub2hub.conflicts

import jetbrains.exodus.entitystore.EntityId
import jetbrains.jetpass.hub2hub.Property
import jetbrains.jetpass.hub2hub.conflicts.resolution.AbstractConflictResolution

/**
 * A remote entity whose unique properties equal those of a local one, with the conflicts of the
 * entities that depend on it as children.
 */
class EntityConflict(val localId: EntityId, val remoteId: EntityId) {
    val children = mutableListOf<EntityConflict>()

    /**
     * The properties whose equal values make the conflict.
     */
    val conflictProps = mutableListOf<Property>()

    /**
     * Further properties of the entities, shown with the conflict.
     */
    val additionalProps = mutableListOf<Property>()

    var resolution: AbstractConflictResolution? = null

    fun addConflictingProperty(property: Property) {
        conflictProps.add(property)
    }

    fun hasResolution() = resolution != null
}
