package jetbrains.jetpass.dao.api.permissionCache

import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * Interner that uses weak references to strings.
 */
class StringInterner {

    /**
     * Weak values too, because a strong value would keep its own key alive and the entry could
     * never be cleared.
     */
    private val pool = WeakHashMap<String, WeakReference<String>>()
    private val lock = ReentrantReadWriteLock()

    fun intern(s: String): String {
        // A read lock cannot be upgraded to a write lock, so any held read locks are counted,
        // released, and later restored.
        var readHoldCount = 0
        lock.readLock().withLock {
            synchronized(pool) { pool[s] }?.get()?.let { return it }
        }

        // A thread already holding the write lock may keep its read locks, since it can take the
        // write lock again.
        if (lock.writeHoldCount == 0) {
            // we need to release all read locks held by this thread
            readHoldCount = lock.readHoldCount
            repeat(readHoldCount) {
                lock.readLock().unlock()
            }
        }

        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            // we have to check again in case some other thread
            // interned the string while no lock was held
            return pool[s]?.get() ?: s.also { pool[it] = WeakReference(it) }
        } finally {
            // restore original read lock count before releasing the write lock
            repeat(readHoldCount) {
                lock.readLock().lock()
            }
            writeLock.unlock()
        }
    }
}
