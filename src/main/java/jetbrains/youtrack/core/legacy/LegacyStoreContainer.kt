/*
 * Adapts DnqUtils' transient store to StoreContainer, fetching it anew on each read of store.
 */
package jetbrains.youtrack.core.legacy

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import kotlinx.dnq.store.container.StoreContainer

object LegacyStoreContainer : StoreContainer {
    override val store: TransientEntityStore
        get() = DnqUtils.getTransientStore()
}
