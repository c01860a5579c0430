package jetbrains.jetpass.core.threading

import java.io.Closeable
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.jetpass.core.time.minute
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import mu.KotlinLogging

/**
 * This object can be used as a lock for a particular [id].
 * Finally after a lock be free, especially if it is used rarely,
 * it will be detected during a periodic cleanup and removed.
 *
 * @property gcRate Number of lock releases between the cleanup attempts.
 * @property gcAge Duration after the last lock action of a particular [id],
 * which will allow to consider the [id] as inactive.
 */
class IdentifierLocks(
    private val gcRate: Int = 100,
    private val gcAge: Duration = 1.minute,
) {
    private val locks = ConcurrentHashMap<String, TimestampedLock>()
    private val logger = KotlinLogging.logger { }

    private var counter = AtomicInteger(1)

    /** Read/write lock to use during gc phase for read only access and write manipulations. */
    private val gcLock = ReentrantReadWriteLock()

    /**
     * Returns the lock, which identified by provided [id].
     * After lock is used, it have to be released via [release].
     * If lock is used via `use` function,
     * the lock will be automatically released after using (see [lock] functions variant).
     * Cause a lock may be shared with a lot of different threads,
     * especially in case of high load, a thread which is using a lock should never know
     * if lock is used by another thread,
     * so the thing which can be only guaranteed - the lock is used in a concurrent way by using
     * kotlin standard synchronization API.
     */
    @Suppress("kotlin:S4449")
    fun lock(id: String): Closeable {
        // The read side lets many threads register and acquire at once, while cleanup takes the
        // write side so no lock can be fetched from the map and removed from it at the same time.
        gcLock.read {
            // putIfAbsent keeps one lock per id under a race; the losing thread's fresh lock is
            // discarded and the stored one is acquired instead.
            TimestampedLock()
                .let { locks.putIfAbsent(id, it) ?: it }
                .lock()
            // The read lock is released when this block returns, before the caller uses the id
            // lock, so holding the id lock does not hold off cleanup.
            return Lock(id)
        }
    }

    /**
     * Like [lock], but the lock will be automatically released after [action] will be finished.
     * This is guaranteed even if there an exception appears during [action].
     */
    @Suppress("kotlin:S4144")
    fun <T> lock(
        id: String,
        action: () -> T,
    ): T {
        return lock(id).use {  action() }
    }

    /**
     * Actual releases a lock for a particular [id].
     */
    @Suppress("TooGenericExceptionCaught")
    fun release(id: String) {
        locks[id]?.unlock()
        // Cleanup runs only on the release that wraps the counter to 0, which is once every gcRate
        // + 1 releases.
        if (incrementCounter() == 0) {
            cleanLocks()
        }
    }

    /**
     * Reentrant lock with additional logic on lock operations:
     * Set the timestamp when the lock was acquired by a thread.
     */
    private class TimestampedLock : ReentrantLock() {
        var timestamp = System.currentTimeMillis()
            private set

        override fun lock() {
            super.lock()
            // The timestamp is set after acquisition, so it reflects when a thread got the lock,
            // not when it started waiting.
            timestamp = System.currentTimeMillis()
        }
    }

    /**
     * Closeable handle which releases the lock of [id] when closed.
     * Note: methods of [Lock] should be called in the same thread.
     */
    private inner class Lock(
        val id: String,
    ) : Closeable {

        override fun close() {
            release(id)
        }
    }

    /** Purge inactive locks. */
    private fun cleanLocks() {
        // the access to GC lock should be write lock because we are going to purge inactive locks
        // from the internal registry.
        with(gcLock) {
            val readLock = readLock()

            // Release the read locks held by this thread and acquire the write lock
            // Step 1 => Get read lock hold count
            var readHoldCount = 0
            // A thread that already holds the write lock skips the read-lock juggling, since it is
            // already exclusive.
            if (writeHoldCount == 0) {
                readHoldCount = this.readHoldCount
            }

            // Step 2 => Release the read locks
            for (i in 0 until readHoldCount) {
                // All read holds must be dropped first, because ReentrantReadWriteLock cannot
                // upgrade a read lock to a write lock and would deadlock.
                readLock.unlock()
            }

            // Step 3 => Get the write lock
            writeLock().withLock {
                try {
                    // Process the list
                    val locksBefore = locks.size
                    if (locksBefore > 0) {
                        // A lock is removed only if nobody holds it and it was last acquired more
                        // than gcAge ago, so locks in recent use survive.
                        val freeLockKeys = locks.keys().asSequence()
                            .filter { key ->
                                locks[key]?.let { !it.isLocked && isInactive(it) } ?: false
                            }
                            .toList()

                        freeLockKeys.forEach { locks.remove(it) }
                        if (freeLockKeys.isNotEmpty()) {
                            logger.debug { "${freeLockKeys.size} out of $locksBefore locks were removed because they are inactive" }
                        }
                    }
                } finally {
                    // Step 4 => Re-acquire the read lock as many times as saved hold count
                    for (i in 0 until readHoldCount) {
                        // The finally block restores the read holds even when the purge throws, so
                        // the caller's unlock count still matches.
                        readLock.lock()
                    }
                    // Step 5 => Release the write lock
                }
            }
        }
    }

    /** Whether the lock has not been acquired for longer than [gcAge]. */
    private fun isInactive(lock: TimestampedLock) = System.currentTimeMillis() - lock.timestamp > gcAge.toMillis()

    /** Atomically increments the counter, wrapping around to 0 once it reaches [gcRate]. */
    private fun incrementCounter(): Int {
        var next: Int
        while (true) {
            val current = counter.get()
            // With gcRate 100 and the counter starting at 1, the sequence goes 2..100 and then 0,
            // so the first cleanup happens on the 100th release.
            next = if (current >= gcRate) {
                0
            } else {
                current + 1
            }
            // If another thread changed the counter in between, the step is retried so that each
            // release advances it exactly once.
            if (counter.compareAndSet(current, next)) {
                break
            }
        }
        return next
    }
}
