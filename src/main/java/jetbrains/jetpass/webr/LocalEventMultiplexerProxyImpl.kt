/*
 * Keeps listeners grouped by entity type name behind a read-write lock: adding and removing take
 * the write lock, and lookups take the read lock. Each type's listeners sit in a concurrent queue,
 * so a caller can iterate the returned queue after the lock is released while other threads change
 * it, without a ConcurrentModificationException.
 */
package jetbrains.jetpass.webr

import java.util.HashMap
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity

class LocalEventMultiplexerProxyImpl<T : Entity> : LocalEventsMultiplexerProxy<T> {
    private val typeToListeners = HashMap<String, Queue<IEntityListener<T>>>()
    private val rwl = ReentrantReadWriteLock()

    override fun addListener(entityType: String, listener: IEntityListener<T>) {
        rwl.writeLock().withLock {
            var listeners = typeToListeners.get(entityType)
            if (listeners == null) {
                listeners = ConcurrentLinkedQueue<IEntityListener<T>>()
                typeToListeners.put(entityType, listeners)
            }
            listeners.add(listener)
        }
    }

    override fun removeListener(entityType: String, listener: IEntityListener<T>) {
        rwl.writeLock().withLock {
            val listeners = typeToListeners.get(entityType)
            if (listeners != null) {
                listeners.remove(listener)
                // Empty queues are dropped, so the map holds only types that have at least one
                // listener, and a later add creates a new queue.
                if (listeners.size == 0) {
                    typeToListeners.remove(entityType)
                }
            }
        }
    }

    override fun getListeners(entityType: String): Iterable<IEntityListener<T>> {
        rwl.readLock().withLock {
            return typeToListeners.get(entityType) ?: listOf()
        }
    }
}
