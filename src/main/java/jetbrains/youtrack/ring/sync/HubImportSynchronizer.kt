/*
 * Lets only one thread at a time import a given key, while other threads for that key wait and
 * then read the result. doImport first purges stale entries, and then getLock claims the key by
 * inserting a latch. The winner runs the import, flushes and opens the latch. The others wait on
 * the latch, flush or revert their own session, and then look up the imported value. The key map
 * is shared by all threads using this bean, and entries older than five minutes are dropped on the
 * next call.
 */
package jetbrains.youtrack.ring.sync

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.gaprest.transientEntityStore

import mu.KLogging

import org.springframework.stereotype.Service

/**
 * A thread-aware synchronizer for imports from Hub to YouTrack
 */
@Service
@LocalScoped
class HubImportSynchronizer {

    companion object : KLogging() {
        /**
         * Five minutes in milliseconds (300000); an older entry is removed, so the key can be
         * claimed again.
         */
        private val CACHE_RECORD_TTL = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES)
    }

    /**
     * Maps each key to its latch and to the time the entry was created; the latch opens once the
     * import for that key ends.
     */
    private val usersInCreation = ConcurrentHashMap<String, Pair<CountDownLatch, Long>>()

    abstract class ImportSpec<out T>(val key: String) {
        abstract fun doImport(): T
        abstract fun findAlreadyImported(): T?
    }

    fun <T> doImport(spec: ImportSpec<T>): T {
        purgeExpiredCachedLocks()
        if (getLock(spec.key)) {
            var imported = false
            return try {
                spec.doImport().also { imported = true }
            } finally {
                // Flush runs in finally, so it happens whether or not the import throws. On
                // success the entry stays with an open latch, so later callers for the key pass
                // straight through to findAlreadyImported until the entry expires.
                flush()
                if (imported) {
                    releaseLock(spec.key)
                } else {
                    // A failed import drops its entry so the next caller for the key imports again.
                    usersInCreation.remove(spec.key)?.first?.countDown()
                }
            }
        }
        // Before the lookup, a waiting thread flushes its own pending changes or, if it has none,
        // reverts its session; `!!` throws if the thread has no session.
        if (transientEntityStore.threadSession!!.hasChanges()) {
            flush()
        } else {
            revert()
        }
        // `!!` throws when nothing is found, for example after the 30 second wait ran out or when
        // the importer failed.
        return spec.findAlreadyImported()!!
    }

    private fun getLock(uuid: String): Boolean {
        // putIfAbsent is atomic, so exactly one caller inserts the entry and gets true; every
        // other caller receives the existing pair.
        val latch = usersInCreation.putIfAbsent(
            uuid, Pair(CountDownLatch(1), System.currentTimeMillis())
        )
        if (latch == null) {
            return true
        } else {
            try {
                // The boolean from await is ignored, so running out the 30 seconds is treated the
                // same as the latch opening.
                latch.first.await(30, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag that the caught exception cleared.
                Thread.currentThread().interrupt()
                logger.warn("Interrupted while waiting for Hub user to be synced", e)
            }
        }

        return false
    }

    private fun releaseLock(uuid: String) {
        usersInCreation[uuid]?.first?.countDown()
    }

    private fun purgeExpiredCachedLocks() {
        val now = System.currentTimeMillis()

        // ConcurrentHashMap allows removal while iterating. An expired entry is dropped even if
        // its import is still running, so a later caller may claim that key again.
        for ((key, value) in usersInCreation.entries) {
            if (now - value.second > CACHE_RECORD_TTL) {
                usersInCreation.remove(key)
            }
        }
    }
}
