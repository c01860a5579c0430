/*
 * Canonicalizes PackedID values so that equal ids share one instance, holding pool entries only
 * weakly so that unused ids can be collected. Lookups first try under the read lock. A miss takes
 * the write lock, rechecks, and stores the argument as the canonical copy.
 */
package jetbrains.jetpass.dao.remote.api.util

import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

import jetbrains.jetpass.dao.remote.api.util.packed.PackedID

class PackedIDInterner {
  private val pool: WeakHashMap<PackedID, WeakReference<PackedID>> = WeakHashMap()
  private val lock = ReentrantReadWriteLock()
  fun intern(id: PackedID): PackedID {
    val readLock = lock.readLock()
    readLock.lock()
    try {
      val inner = synchronized(pool) { pool.get(id) }?.get()
      if (inner != null) {
        return inner
      }
    } finally {
      readLock.unlock()
    }
    val writeLock = lock.writeLock()
    // Release any read holds of this thread before taking the write lock; they are restored afterwards
    val i = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
    for (j in 0..<i) {
      readLock.unlock()
    }
    writeLock.lock()
    try {
      // Recheck, because another thread may have interned an equal id between releasing the read
      // lock and taking the write lock.
      val inner = pool.get(id)?.get()
      return if (inner == null) {
        pool.put(id, WeakReference(id))
        id
      } else {
        inner
      }
    } finally {
      for (j in 0..<i) {
        readLock.lock()
      }
      writeLock.unlock()
    }
  }
}
