// Stand-in written for this program: the entity stores an entity browser shows, looked up on each
// request, and whether each may be changed.
package jetbrains.xodus.browser.web

import jetbrains.exodus.entitystore.PersistentEntityStoreImpl

open class EmbeddableWebApplication(private val lookup: () -> List<PersistentEntityStoreImpl>) {

    fun stores(): List<PersistentEntityStoreImpl> = lookup()

    /** True if the store is shown read-only whatever the request asks. */
    open fun PersistentEntityStoreImpl.isForcedlyReadonly(): Boolean = false

    fun isReadonly(store: PersistentEntityStoreImpl): Boolean = store.isForcedlyReadonly()
}
