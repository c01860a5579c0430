/*
 * Keeps an in-memory, insertion-ordered record of untrusted redirect URIs, keyed by service ID and
 * URI and guarded by a read-write lock, so lookups can run concurrently while add and remove are
 * exclusive. getAll filters entries by the service's uuid, add trims the oldest entries before
 * inserting, and remove deletes one exact pair.
 */
package jetbrains.jetpass.userManagement.persistence

import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import jetbrains.jetpass.api.UntrustedRedirectURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.concurrent.read
import kotlin.concurrent.write

class UntrustedRedirectURIManager {

    fun getAll(service: XdService): List<UntrustedRedirectURI> {
        return lock.read {
            val serviceID = service.uuid
            uris.asSequence()
                .filter {
                    it.key.serviceID == serviceID
                }
                .map {
                    it.value
                }
                .toList()
        }
    }

    fun add(serviceId: String, untrustedRedirectURI: UntrustedRedirectURI) {
        lock.write {
            var size = uris.size
            // evict the oldest entries once the limit is exceeded
            if (size > MAX_SIZE) {
                val iterator = uris.keys.iterator()
                // Trimming starts only above MAX_SIZE and stops at it, so a new key can still
                // bring the map to 101; at 101 entries, one oldest entry goes and the insert
                // restores 101.
                while (iterator.hasNext() && size > MAX_SIZE) {
                    iterator.next()
                    iterator.remove()
                    size--
                }
            }
            // A null redirectURI is stored under an empty uri, and re-adding an existing key keeps
            // its original insertion position, so it is not refreshed against eviction.
            uris[Key(serviceID = serviceId, uri = untrustedRedirectURI.redirectURI ?: "")] = untrustedRedirectURI
        }
    }

    fun remove(serviceId: String, redirectUri: String) {
        lock.write {
            uris.remove(Key(serviceID = serviceId, uri = redirectUri))
        }
    }

    /**
     * Both fields take part in equals and hashCode, so remove must match both the service ID and
     * the URI.
     */
    private data class Key(val serviceID: String, private val uri: String)

    private val lock = ReentrantReadWriteLock()
    private val uris = LinkedHashMap<Key, UntrustedRedirectURI>()

    companion object {
        private const val MAX_SIZE = 100
    }
}
