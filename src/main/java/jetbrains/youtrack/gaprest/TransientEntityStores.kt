@file:JvmName("TransientEntityStores")

package jetbrains.youtrack.gaprest

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl

/**
 * The application's transient entity store (the "transientEntityStore" bean).
 */
val transientEntityStore: TransientEntityStoreImpl
    get() = getTransientEntityStore()
