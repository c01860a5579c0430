package jetbrains.jetpass.dao.dnq.throttling

import jetbrains.jetpass.core.webr.async.RequestContext
import org.springframework.stereotype.Component
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * An in-memory container for tracking IP addresses with failed logins.
 */
@Component("failedLoginIP")
open class FailedLoginIP {

  /**
   * The maximum number of IP addresses that can be tracked.
   */
  var maxSize: Int = 100

  private val addresses = HashMap<String, Record>()
  /**
   * Address is the tie breaker, so two records with equal timestamps are not merged by the set.
   */
  private val timeQueue = TreeSet<Record>(
    compareBy<Record>({ it.timestamp }, { it.address.lowercase(Locale.getDefault()) })
  )
  private val lock = ReentrantReadWriteLock()

  /**
   * Get a snapshot of the current mapping of IP addresses.
   */
  val records: List<Record>
    get() = lock.read {
      addresses.values.toList()
    }


  /**
   * Increments the failure count for the remote address of the current request.
   */
  fun recordFailure() {
    // Requests without a remote address are not tracked.
    val address = RequestContext.getRemoteAddr() ?: return
    val timestamp = now()

    // Addresses are keyed case-insensitively, so "ABC" and "abc" share one record.
    val keyLower = address.lowercase(Locale.getDefault())

    lock.write {
      // The old record must leave the time queue too, since its timestamp changes and the queue is
      // ordered by timestamp.
      val existing = addresses.remove(keyLower)
      val next = if (existing != null) {
        timeQueue.remove(existing)
        // Replace the previous entry
        Record(address, timestamp, existing.count + 1)
      } else {
        // Create a new entry
        Record(address, timestamp, 1)
      }

      // If we are at capacity, remove the oldest entry
      if (timeQueue.size >= maxSize) {
        // The first element has the smallest timestamp, so the least recently failed address is
        // evicted.
        val eldestEntry = timeQueue.first()

        timeQueue.remove(eldestEntry)
        // The address map is keyed by lowercase, so the evicted key must be lowered the same way.
        addresses.remove(eldestEntry.address.lowercase(Locale.getDefault()))
      }

      addresses[keyLower] = next
      timeQueue.add(next)
    }
  }

  /**
   * Provide the current timestamp.
   */
  open fun now(): Long = System.currentTimeMillis()

  data class Record(val address: String, val timestamp: Long, val count: Int)
}
