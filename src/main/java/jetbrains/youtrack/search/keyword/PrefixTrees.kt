package jetbrains.youtrack.search.keyword

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReadWriteLock
import kotlin.concurrent.withLock

/**
 * Read-lock wait in milliseconds, 60000 unless the system property overrides it.
 */
private val LOCK_TIMEOUT = java.lang.Long.getLong("jetbrains.youtrack.prefixTrees.lockTimeOut", 60000)!!

/**
 * Waits for the write lock without a timeout.
 */
internal fun <T> ReadWriteLock.write(write: () -> T): T {
  writeLock().withLock {
    return write()
  }
}

internal fun <T> ReadWriteLock.read(read: () -> T): T {
  val locked = try {
    // Unlike writes, reads give up after LOCK_TIMEOUT instead of blocking forever.
    readLock().tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)
  } catch (ie: InterruptedException) {
    // restore the interrupt flag before propagating
    Thread.currentThread().interrupt()
    throw ie
  }
  if (locked) {
    try {
      return read()
    } finally {
      // Unlock only after a successful tryLock; unlocking an unheld read lock would throw.
      readLock().unlock()
    }
  } else {
    // Failing to get the lock within the timeout surfaces as an unchecked error, not a null
    // result.
    throw RuntimeException("Prefix tree lock timeout exceeded (" + LOCK_TIMEOUT + ")")
  }
}
