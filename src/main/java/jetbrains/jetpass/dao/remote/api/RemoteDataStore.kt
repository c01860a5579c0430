/*
 * Keeps remotely loaded items in memory, keyed by packed id and guarded by a read-write lock. A
 * version counter is bumped on each successful removal, on replacement of an existing entry, and
 * on every merge. Readers take the read lock for each lookup, and writers take the write lock.
 */
package jetbrains.jetpass.dao.remote.api

import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.remote.api.util.DataStore
import jetbrains.jetpass.dao.remote.api.util.packed.PackedID
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.sequence.impl.IterableSequence

import mu.KLogging

class RemoteDataStore<I : IdItem> : DataStore<I> {
    private val _version = AtomicLong(0)
    override val version: Long
        get() = _version.get()

    companion object : KLogging()

    private val data = HashMap<PackedID, I>()
    private val lock = ReentrantReadWriteLock()

    /**
     * Only the key snapshot is taken under this lock. Each item is fetched later, under its own
     * read lock, as the sequence is iterated, so writes in between can show through and a version
     * change is only logged.
     */
    val allData: Sequence<I>
        get() = lock.read {
            val version = this.version
            val copy = data.keys.toList()
            // Items are looked up lazily; entries removed meanwhile are skipped
            IterableSequence(copy.asSequence().mapNotNull {
                if (this.version > version) {
                    logger.debug { "Version changed for item with id: $it" }
                }
                get(it)
            }.asIterable())
        }

    override fun get(id: PackedID): I? {
        return lock.read {
            data[id]
        }
    }

    fun remove(itemId: PackedID): Boolean {
        return lock.write {
            data.remove(itemId)?.let {
                _version.incrementAndGet()
                true
            } ?: false
        }
    }

    fun set(itemId: PackedID, item: I): Boolean {
        return lock.write {
            data.put(itemId, item)?.let {
                _version.incrementAndGet()
                true
            } ?: false
        }
    }

    /**
     * Replaces this store's contents with a copy of the other store's entries while holding both
     * write locks, this store's lock first.
     */
    fun merge(that: RemoteDataStore<I>) {
        lock.write {
            that.lock.write {
                _version.incrementAndGet()
                data.clear()
                data.putAll(that.data)
            }
        }
    }
}
