package jetbrains.jetpass.userManagement.persistence.dnq.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.toXd
import kotlinx.dnq.xdStringProp

/**
 * What an event tells of the entity it concerns: the entity's id and its presentation at the time,
 * so that the event stays readable after the entity is gone.
 */
abstract class XdDescriptor(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdDescriptor>("EventDescriptor", SpringStoreContainer)

    private var targetEntityIdString by xdStringProp(dbName = "targetEntityID")

    var presentation by xdStringProp()

    var targetEntityID: EntityId?
        get() = targetEntityIdString?.let { PersistentEntityId.toEntityId(it) }
        set(value) {
            targetEntityIdString = value?.toString()
        }

    /** The entity, while it exists. */
    val target: XdEntity?
        get() {
            val id = targetEntityID ?: return null
            val session = SpringStoreContainer.store.threadSession ?: return null
            return runCatching { session.getEntity(id) }.getOrNull()?.toXd()
        }

    /** The entity type of the entity. */
    val entityType: String?
        get() = targetEntityID?.let { SpringStoreContainer.store.persistentStore.getEntityType(it.typeId) }

    /** The events about the entity. */
    abstract val myEvents: XdQuery<XdEvent>
}
