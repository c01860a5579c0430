/*
 * Caches one client object per VCS server entity. The caller's factory creates it on first
 * request, and it lives in a weak map, so an entry goes once its entity key is no longer
 * referenced. After injection, listeners drop a server's entry when its SSL key changes or
 * shouldResetClient returns true. They clear every entry when the trust storage entries change.
 * All map access is synchronized on the map itself.
 */
package jetbrains.youtrack.integration.service.misc

import java.util.WeakHashMap

import javax.annotation.PostConstruct

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.TransientChangesMultiplexer
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.ssl.XdTrustStorage
import jetbrains.youtrack.integration.persistence.XdVcsServer

import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.listener.addListener
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.size

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@LocalScoped
@Service("restClientCache")
open class RestClientCache {
    @Autowired
    lateinit var transientChangesMultiplexer: TransientChangesMultiplexer

    protected open val cache: MutableMap<Entity, Any> = WeakHashMap<Entity, Any>()

    /**
     * The factory runs under the lock, and only when the entity has no entry yet.
     */
    operator fun <T : Any> get(key: XdVcsServer, factory:() -> T) : T {
        synchronized(cache) {
            @Suppress("UNCHECKED_CAST")
            return (cache.getOrPut(key.entity){factory()}) as T
        }
    }

    fun clear() {
        synchronized(cache) {
            cache.clear()
        }
    }

    @PostConstruct
    fun initListener() {
        transientChangesMultiplexer.let {
            it.addListener(XdVcsServer, object: XdEntityListener<XdVcsServer> {
                override fun updatedSync(old: XdVcsServer, current: XdVcsServer) {
                    if(old.sslKey != current.sslKey || old.shouldResetClient()){
                        synchronized(cache) {
                            cache.remove(current.entity)
                        }
                    }
                }
            })
            it.addListener(XdTrustStorage, object: XdEntityListener<XdTrustStorage> {
                override fun updatedSync(old: XdTrustStorage, current: XdTrustStorage) {
                    // Compares entry counts first, then checks whether any old entry is missing
                    // from the current set. A trust change can affect every client, so the whole
                    // cache is cleared.
                    if  (old.entries.size() != current.entries.size() || old.entries.exclude(current.entries).isNotEmpty){
                        synchronized(cache) {
                            cache.clear()
                        }
                    }
                }
            })
        }
    }
}
