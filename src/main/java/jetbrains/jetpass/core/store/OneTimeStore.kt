package jetbrains.jetpass.core.store

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import org.apache.commons.lang.RandomStringUtils

/**
 * Thread-safe expiring and removing on first get store
 * Supposed to be used for storing temporary states
 * @param D the type of the value this store is able to keep
 */
open class OneTimeStore<D> {
  open val store = ConcurrentHashMap<String, ItemContainer<D>>()
  var ttl = TIME_TO_LIVE
  var keyLength = KEY_LENGTH

  /**
   * Puts a value and generates a random key for it
   */
  fun put(item: D): String {
    // Expired entries are purged only on put, so a store that is only read keeps them until they
    // are looked up.
    clean()
    return generateAndPut(item)
  }

  /**
   * Retrieves a value for the specified key
   */
  fun get(key: String): D? = find(key, true)

  /**
   * Retrieves a value for the specified key without removing from the store
   */
  fun peek(key: String): D? = find(key, false)

  private fun find(key: String, remove: Boolean): D? {
    return (if (remove) store.remove(key) else store[key])?.let {
      // An expired entry is dropped on lookup and reads as absent, both for get and peek.
      if (it.isExpired()) {
        store.remove(key, it)
        null
      } else {
        // For get the entry is taken out by the same call that reads it, so only one concurrent
        // get receives the item.
        it.item
      }
    }
  }

  private fun generateAndPut(item: D): String {
    val expiration = System.currentTimeMillis() + ttl
    for (i in 1..MAX_RETRIES) {
      // alphanumeric key drawn from a cryptographically strong source
      val key = RandomStringUtils.random(keyLength, 0, 0, true, true, null, secureRandom)
      // putIfAbsent makes key reservation atomic, so two concurrent puts never share a key; a
      // collision just retries.
      val old = store.putIfAbsent(key, ItemContainer(item, expiration))
      if (old == null) return key
    }
    throw RuntimeException("Failed to generate unique key after $MAX_RETRIES retries")
  }

  private fun clean() {
    val i = store.values.iterator()
    while (i.hasNext()) {
      val container = i.next()
      if (container.isExpired()) i.remove()
    }
  }

  inner class ItemContainer<D>(val item: D, val expiration: Long) {
    fun isExpired(): Boolean = System.currentTimeMillis() > expiration
  }

  companion object {
    /**
     * 10 * 60 * 1000 = 600000 ms, added to the current time to form each entry's expiration.
     */
    val TIME_TO_LIVE: Long = 10 * 60 * 1000 /* 10 min */
    val KEY_LENGTH = 8
    val MAX_RETRIES = 10
    private val secureRandom = SecureRandom()
  }
}
