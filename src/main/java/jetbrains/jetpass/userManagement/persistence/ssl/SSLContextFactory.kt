/*
 * Builds SSLContext instances and caches them per key store entity, keyed by its local id. Each
 * context joins that store's key managers with the trust managers from
 * XdTrustStore.loadTrustManagers. The listeners registered in startListen evict stale contexts: a
 * key store change evicts only its own entry, while a relevant certificate change clears
 * everything. Until startListen has run, cached contexts are never evicted.
 */
package jetbrains.jetpass.userManagement.persistence.ssl

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

import javax.annotation.PostConstruct
import javax.annotation.PreDestroy
import javax.inject.Inject
import javax.inject.Named
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

import jetbrains.exodus.entitystore.EventsMultiplexer
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdTrustStore

import kotlinx.dnq.listener.addListener
import kotlinx.dnq.listener.removeListener
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.util.hasChanges

import org.springframework.context.annotation.Scope

@Named("hubSSLContextFactory")
@Scope("local")
class SSLContextFactory @Inject constructor(
        private val eventsMultiplexer: EventsMultiplexer) {

    companion object {
        private val SECURE_RANDOM = SecureRandom()
    }

    /**
     * Concurrent map, because the listener callbacks evict entries while getSSLContext reads and
     * fills the map.
     */
    private val cache = ConcurrentHashMap<Long, SSLContext>()
    private val keyStoreListener = KeyStoreListener()
    private val trustStoreStoreListener = TrustStoreEntryListener()
    /**
     * Read only when a context is created; contexts already cached keep their protocol.
     */
    var protocol = "TLS"

    @PostConstruct
    fun startListen() {
        eventsMultiplexer.addListener(XdKeyStore, keyStoreListener)
        eventsMultiplexer.addListener(XdCertificate, trustStoreStoreListener)
    }

    @PreDestroy
    fun stopListen() {
        eventsMultiplexer.removeListener(XdKeyStore, keyStoreListener)
        eventsMultiplexer.removeListener(XdCertificate, trustStoreStoreListener)
    }

    fun getSSLContext(store: XdKeyStore?): SSLContext {
        val key = getLocalId(store)
        val context = cache[key]
        if (context == null) {
            val keyManagers = store?.loadKeyManagers()
            val trustManagers : Array<TrustManager> = XdTrustStore.loadTrustManagers()
            val newCachedContext = create(keyManagers, trustManagers)
            // Another thread may have built a context for the same key meanwhile; putIfAbsent
            // keeps the first one stored, so every caller gets that instance and the extra one is
            // dropped.
            val cachedAtMeantime = cache.putIfAbsent(key, newCachedContext)
            return cachedAtMeantime ?: newCachedContext
        }
        return context
    }

    private fun invalidateAll() {
        cache.clear()
    }

    private fun invalidate(store: XdKeyStore) {
        cache.remove(getLocalId(store))
    }

    // Contexts without a key store are cached under Long.MIN_VALUE
    private fun getLocalId(store: XdKeyStore?) = store?.entityId?.localId ?: Long.MIN_VALUE

    private fun create(keyManagers: Array<KeyManager>?, trustManagers: Array<TrustManager>): SSLContext {
        return SSLContext.getInstance(protocol).apply {
            init(keyManagers, trustManagers, SECURE_RANDOM)
        }
    }

    private inner class KeyStoreListener: XdEntityListener<XdKeyStore> {
        override fun updatedSync(old: XdKeyStore, current: XdKeyStore) {
            // Evicts under the old entity's local id, the key its context was cached under.
            invalidate(old)
        }
        override fun removedSync(removed: XdKeyStore) {
            invalidate(removed)
        }
    }

    internal inner class TrustStoreEntryListener: XdEntityListener<XdCertificate> {
        override fun addedSync(added: XdCertificate) {
            // Adding a disabled certificate keeps the cache. Any other addition clears every
            // context, since each one holds trust managers from the same store.
            if (!added.disabled)
                invalidateAll()
        }
        override fun updatedSync(old: XdCertificate, current: XdCertificate) {
            // Only changes to the certificate data or the disabled flag clear the cache; other
            // field updates keep it.
            if (old.hasChanges(XdCertificate::certificate)
               || old.hasChanges(XdCertificate::disabled)) {
                invalidateAll()
            }
        }
        override fun removedSync(removed: XdCertificate) {
            if (!removed.disabled)
                invalidateAll()
        }
    }
}
