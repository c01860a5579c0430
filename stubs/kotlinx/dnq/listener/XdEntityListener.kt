// Stand-in written for this program: listeners of entity changes, written from their callers.
package kotlinx.dnq.listener

import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.database.IEventsMultiplexer
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd

/**
 * Told of the changes to entities of a type: the Sync calls come while the transaction is written (the
 * BeforeConstraints ones before its checks), the Async ones after it is committed.
 */
interface XdEntityListener<in T : XdEntity> {
    fun addedSyncBeforeConstraints(added: T) {}
    fun addedSync(added: T) {}
    fun addedAsync(added: T) {}
    fun updatedSyncBeforeConstraints(old: T, current: T) {}
    fun updatedSync(old: T, current: T) {}
    fun updatedAsync(old: T, current: T) {}
    fun removedSyncBeforeConstraints(removed: T) {}
    fun removedSync(removed: T) {}
    fun removedAsync(removed: T) {}
}

/** The listener as one of the store's entity listeners; two wrappers of one listener are equal. */
fun <T : XdEntity> asLegacyListener(listener: XdEntityListener<T>): IEntityListener<Entity> = LegacyListener(listener)

private class LegacyListener<T : XdEntity>(private val listener: XdEntityListener<T>) : IEntityListener<Entity> {
    private fun xd(e: Entity): T = e.toXd()
    override fun addedSyncBeforeConstraints(added: Entity) = listener.addedSyncBeforeConstraints(xd(added))
    override fun addedSync(added: Entity) = listener.addedSync(xd(added))
    override fun addedAsync(added: Entity) = listener.addedAsync(xd(added))
    override fun updatedSyncBeforeConstraints(old: Entity, current: Entity) = listener.updatedSyncBeforeConstraints(xd(old), xd(current))
    override fun updatedSync(old: Entity, current: Entity) = listener.updatedSync(xd(old), xd(current))
    override fun updatedAsync(old: Entity, current: Entity) = listener.updatedAsync(xd(old), xd(current))
    override fun removedSyncBeforeConstraints(removed: Entity) = listener.removedSyncBeforeConstraints(xd(removed))
    override fun removedSync(removed: Entity) = listener.removedSync(xd(removed))
    override fun removedAsync(removed: Entity) = listener.removedAsync(xd(removed))
    override fun equals(other: Any?) = other is LegacyListener<*> && other.listener == listener
    override fun hashCode() = listener.hashCode()
}

fun <T : XdEntity> IEventsMultiplexer.addListener(entityType: XdEntityType<T>, listener: XdEntityListener<T>) =
    addListener(entityType.entityType, asLegacyListener(listener))

fun <T : XdEntity> XdEntityType<T>.addListener(multiplexer: IEventsMultiplexer, listener: XdEntityListener<T>) =
    multiplexer.addListener(this, listener)

fun <T : XdEntity> IEventsMultiplexer.removeListener(entityType: XdEntityType<T>, listener: XdEntityListener<T>) =
    removeListener(entityType.entityType, asLegacyListener(listener))

fun <T : XdEntity> TransientEntityStore.addListener(entityType: XdEntityType<T>, listener: XdEntityListener<T>) =
    (eventsMultiplexer ?: throw IllegalStateException("The store has no events multiplexer")).addListener(entityType, listener)

fun <T : XdEntity> TransientEntityStore.removeListener(entityType: XdEntityType<T>, listener: XdEntityListener<T>) =
    eventsMultiplexer?.removeListener(entityType, listener)
