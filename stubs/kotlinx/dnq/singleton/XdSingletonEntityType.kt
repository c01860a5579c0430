// Stand-in written for this program: entity types with one entity, written from their callers.
package kotlinx.dnq.singleton

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer

/** An entity type of which the store holds one entity, made (and set up by initSingleton) on first use. */
abstract class XdSingletonEntityType<T : XdEntity>(entityType: String? = null, storeContainer: StoreContainer = StaticStoreContainer) :
    XdNaturalEntityType<T>(entityType, storeContainer) {

    abstract fun T.initSingleton()

    fun get(): T {
        val session = XdModel.currentSession(entityStore)
        session.getAll(entityType).first?.let { return wrap(it) }
        // Made in a transaction of its own, so that a request that may not write can read it too.
        entityStore.transactional(isNew = true) { new { initSingleton() } }
        return wrap(session.getAll(entityType).first!!)
    }
}
