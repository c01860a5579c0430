// Stand-in written for this program: where entity types find their store, written from its callers.
package kotlinx.dnq.store.container

import jetbrains.exodus.database.TransientEntityStore

interface StoreContainer {
    val store: TransientEntityStore
}

/** A store container that holds the one store set at start. */
object StaticStoreContainer : StoreContainer {
    private var _store: TransientEntityStore? = null

    override var store: TransientEntityStore
        get() = _store ?: throw IllegalStateException("Transient entity store is not initialized")
        set(value) {
            _store = value
        }
}
