package jetbrains.youtrack.gaprest.db

import jetbrains.youtrack.gaprest.transientEntityStore
import org.springframework.stereotype.Component

/**
 * Serves the application's transient entity store to the REST resources.
 */
@Component("gapStoreProvider")
class TransientGapStoreProvider : GapStoreProvider {
    override val currentStore: GapStore
        get() = GapStore(transientEntityStore)
}
