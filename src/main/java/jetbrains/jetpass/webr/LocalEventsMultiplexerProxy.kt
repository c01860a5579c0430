/*
 * Adds to the multiplexer proxy contract a lookup of the listeners registered for an entity type.
 */
package jetbrains.jetpass.webr

import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity

interface LocalEventsMultiplexerProxy<T: Entity> : EventsMultiplexerProxy<T> {
    fun getListeners(entityType: String): Iterable<IEntityListener<T>>
}
