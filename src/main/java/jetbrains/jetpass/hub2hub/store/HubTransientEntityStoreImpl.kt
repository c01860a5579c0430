package jetbrains.jetpass.hub2hub.store

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl

/**
 * The transient entity store of this service, over the persistent store of its database.
 */
open class HubTransientEntityStoreImpl : TransientEntityStoreImpl()
