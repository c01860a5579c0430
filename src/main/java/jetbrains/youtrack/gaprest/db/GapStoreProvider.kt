package jetbrains.youtrack.gaprest.db

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession

/**
 * The entity store that the REST resources read and write.
 */
interface GapStoreProvider {
    val currentStore: GapStore
}

/**
 * The store of a REST request: its query engine and the session of the current thread.
 */
class GapStore(val store: TransientEntityStore) {
    val queryEngine get() = store.queryEngine

    val session: TransientStoreSession
        get() = store.threadSession ?: throw IllegalStateException("No current session")
}
