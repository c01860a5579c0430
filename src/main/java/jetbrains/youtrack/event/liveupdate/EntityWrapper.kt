package jetbrains.youtrack.event.liveupdate

import jetbrains.exodus.database.TransientEntity

/**
 * Being a data class, equality and hashing come from the wrapped entity alone, while ordering also
 * considers which store holds it.
 */
data class EntityWrapper(val entity: TransientEntity) : Comparable<EntityWrapper> {

    // Orders by the location of the entity's persistent store first, then by the entity itself
    override fun compareTo(other: EntityWrapper): Int {
        val firstLocation = entity.store.persistentStore.location
        val secondLocation = other.entity.store.persistentStore.location
        // Entities from different stores are grouped by store location before their own ordering
        // applies.
        if (firstLocation != secondLocation) {
            return firstLocation.compareTo(secondLocation)
        }
        return entity.compareTo(other.entity)
    }
}
